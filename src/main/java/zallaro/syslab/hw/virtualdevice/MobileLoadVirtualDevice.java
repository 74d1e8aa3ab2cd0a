/*
 * Presents a mobile load, reached through its MobileLoadPollServer, as a generic load device.
 * Active and reactive power, running state, operating modes, name, tags and position are read
 * straight from the poll server or its configuration, while apparent power is computed here from
 * the P and Q feedback. Start and stop commands switch the poll server on or off. The has*Feedback
 * flags advertise P and Q feedback only, which matches the getters that return live poll-server
 * values.
 */
package zallaro.syslab.hw.virtualdevice;

import java.awt.Shape;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.pollserver.load.MobileLoadPollServer;
import zallaro.syslab.hw.virtualdevice.typeInterfaces.GenericLoadType;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.LoadOpMode;
import zallaro.syslab.model.iec61850.COMX;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

public class MobileLoadVirtualDevice extends LoadVirtualDevice implements GenericLoadType {
	public final static String DTYPE="Load";
	public final static String DSUBTYPE="MobileLoad";

	private MobileLoadPollServer ps;

	@Override
	public String getDeviceType() {
		return DTYPE;
	}

	@Override
	public String getDeviceSubType() {
		return DSUBTYPE;
	}

	/**
	 * Hands the poll server to the superclass and also keeps it in a field typed as
	 * MobileLoadPollServer, through which every delegating method below reaches feedback,
	 * configuration and switching.
	 */
	public MobileLoadVirtualDevice(MobileLoadPollServer ps, String deviceID, int deviceIndex) {
		super(ps, deviceID, deviceIndex);
		this.ps = ps;
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() {
		return ps.getConfig();
	}

	@Override
	public String[] getTagList() {
		return ps.getConfig().getTagList();
	}

	@Override
	public CompositeBoolean canStart() {
		return null;
	}

	@Override
	public CompositeBoolean canStop() {
		return null;
	}

	@Override
	public CompositeMeasurement getACActivePower() {
		return ps.getPFeedback();
	}

	/**
	 * Derives apparent power as S = sqrt(P² + Q²) from the two feedback readings, for example P =
	 * 3 and Q = 4 give S = 5, and stamps the result with the later of the two timestamps so it is
	 * never older than either input.
	 */
	@Override
	public CompositeMeasurement getACApparentPower() {
		CompositeMeasurement pf = ps.getPFeedback();
		CompositeMeasurement qf = ps.getQFeedback();
		return new CompositeMeasurement(Math.sqrt(Math.pow(pf.value, 2)+Math.pow(qf.value, 2)), Math.max(pf.timestampMicros, qf.timestampMicros));
	}

	@Override
	public CompositeMeasurement getACFrequency() {
		return null;
	}

	@Override
	public CompositeMeasurement getACPowerFactor() {
		return null;
	}

	@Override
	public CompositeMeasurement getACReactivePower() {
		return ps.getQFeedback();
	}

	@Override
	public DELV getACVoltages() {
		return null;
	}

	
	@Override
	public LoadOpMode getActiveOperatingMode() {
		return ps.getActiveOperatingMode();
	}

	@Override
	public LoadOpMode[] getAvailableOperatingModes() {
		return ps.getOperatingModes();
	}

	@Override
	public String getComponentName() {
		return ps.getConfig().getDeviceName();
	}

	@Override
	public PNPL getComponentPhysicalNameplate() {
		return null;
	}

	@Override
	public Shape getCosPhiLimits() {
		return null;
	}

	@Override
	public GPSL getGPSLocation() {
		return ps.getConfig().getPosition();
	}

	@Override
	public double getInactivePValue() {
		return 0;
	}

	@Override
	public double getInactiveQValue() {
		return 0;
	}

	@Override
	public CompositeMeasurement getOperationTime() {
		return null;
	}

	@Override
	public COMX getPMatrix() {
		return null;
	}

	@Override
	public double getPResponseTime() {
		return 0;
	}

	@Override
	public WYEA getPhaseCurrents() {
		return null;
	}

	@Override
	public double getQResponseTime() {
		return 0;
	}

	@Override
	public boolean isPControllable() {
		return ps.isPControllable();
	}

	@Override
	public boolean isQControllable() {
		return ps.isQControllable();
	}

	@Override
	public CompositeBoolean isRunning() {
		return ps.isRunning();
	}

	@Override
	public boolean setActiveOperatingMode(LoadOpMode l) {
		// TODO Add actual functionality
		return false;
	}

	/**
	 * Issues the switch-on command and returns 0 without checking the outcome; stopUnit does the
	 * same with switchOff. An exception from the poll server propagates to the caller.
	 */
	@Override
	public int startUnit() {
		ps.switchOn();
		return 0;
	}

	@Override
	public int stopUnit() {
		ps.switchOff();
		return 0;
	}
	
	@Override
	public boolean hasFFeedback() {
		return false;
	}

	@Override
	public boolean hasPFeedback() {
		return true;
	}

	@Override
	public boolean hasQFeedback() {
		return true;
	}

	@Override
	public boolean hasUFeedback() {
		return false;
	}

	/**
	 * Reports the fan state by reusing the poll server's running state, so fan and unit are read
	 * from the same source.
	 */
	@Override
	public CompositeBoolean isFanRunning() {
		return ps.isRunning();
	}

	@Override
	public CompositeMeasurement getTemperature() {
		return null;
	}

	@Override
	public boolean hasTemperatureMeasurement() {
		return false;
	}
}
