/*
 * Adapts a SolidStateDumploadPollServer to the SteppedDumploadType interface. Electrical readings,
 * operating modes, start and stop, and the fan and temperature status are forwarded to the poll
 * server. The name, nameplate, position and P matrix come from the poll server's configuration,
 * cast to LoadServerConfig. Some answers are fixed here rather than measured: a power factor of
 * 1.0, an apparent power equal to the active power, frequency and voltage feedback always reported
 * as present, an inactive P and Q of 0, and null for canStart, canStop, the cos phi limits and the
 * operating time.
 */
package zallaro.syslab.hw.virtualdevice;

import java.awt.Shape;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.LoadServerConfig;
import zallaro.syslab.hw.pollserver.load.SolidStateDumploadPollServer;
import zallaro.syslab.hw.virtualdevice.typeInterfaces.SteppedDumploadType;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.LoadOpMode;
import zallaro.syslab.model.iec61850.COMX;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * Virtual device for the solid state (stepped) dumpload, with values read from a
 * SolidStateDumploadPollServer. Readings the poll server cannot provide are returned as null.
 */
public class SolidStateDumploadVirtualDevice extends LoadVirtualDevice implements SteppedDumploadType {
	public final static String DTYPE="Load";
	public final static String DSUBTYPE="SteppedDumpload";

	private SolidStateDumploadPollServer ps;

	@Override
	public String getDeviceType() {
		return DTYPE;
	}

	@Override
	public String getDeviceSubType() {
		return DSUBTYPE;
	}

	public SolidStateDumploadVirtualDevice(SolidStateDumploadPollServer ps, String deviceID, int deviceIndex) {
		super(ps, deviceID, deviceIndex);
		// Kept as the subclass type for the dumpload calls (f, U, I and temperature feedbacks).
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
		// This returns null, not false, so callers must treat a null CompositeBoolean as unknown;
		// canStop behaves the same way.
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
	 * The load is purely resistive, so the apparent power equals the active power.
	 */
	@Override
	public CompositeMeasurement getACApparentPower() {
		return ps.getPFeedback();
	}

	@Override
	public CompositeMeasurement getACFrequency() {
		return ps.getfFeedback();
	}

	@Override
	public CompositeMeasurement getACPowerFactor() {
		// A new constant is created on every call and is not a measurement; it matches
		// getACApparentPower, which returns the active power feedback.
		return new CompositeMeasurement(1.0);
	}

	@Override
	public CompositeMeasurement getACReactivePower() {
		return ps.getQFeedback();
	}

	@Override
	public DELV getACVoltages() {
		return new DELV(ps.getUFeedback());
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
		// The cast throws ClassCastException if the poll server's configuration is not a
		// LoadServerConfig; the nameplate, position and P matrix getters depend on the same cast.
		return ((LoadServerConfig) ps.getConfig()).getLoadName();
	}

	@Override
	public PNPL getComponentPhysicalNameplate() {
		return ((LoadServerConfig) ps.getConfig()).getNameplate();
	}

	@Override
	public Shape getCosPhiLimits() {
		return null;
	}

	@Override
	public GPSL getGPSLocation() {
		return ((LoadServerConfig) ps.getConfig()).getPosition();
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
		return ((LoadServerConfig) ps.getConfig()).getPMatrix();
	}

	@Override
	public double getPResponseTime() {
		return ps.getPResponseTime();
	}

	@Override
	public WYEA getPhaseCurrents() {
		return new WYEA(ps.getIFeedback());
	}

	@Override
	public double getQResponseTime() {
		return ps.getQResponseTime();
	}

	@Override
	public double getPStep() {
		return ps.getPStep();
	}

	@Override
	public double getQStep() {
		return ps.getQStep();
	}

	@Override
	public void setQRaw(int value) {
		ps.setQRaw(value);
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
		return ps.setActiveOperatingMode(l);
	}

	/**
	 * Reports 0 once switchOn has been called.
	 */
	@Override
	public int startUnit() {
		ps.switchOn();
		return 0;
	}

	@Override
	public int stopUnit() {
		ps.switchOff();
		// Like startUnit, this returns 0 whatever switchOff does; a failure can only show up as an
		// exception from the poll server.
		return 0;
	}

	@Override
	public boolean hasFFeedback() {
		// Fixed at true, like hasUFeedback, while hasPFeedback and hasQFeedback ask the poll
		// server.
		return true;
	}

	@Override
	public boolean hasPFeedback() {
		return ps.hasPFeedback();
	}

	@Override
	public boolean hasQFeedback() {
		return ps.hasQFeedback();
	}

	@Override
	public boolean hasUFeedback() {
		return true;
	}

	@Override
	public CompositeBoolean isFanRunning() {
		return ps.isFanRunning();
	}

	@Override
	public CompositeMeasurement getTemperature() {
		return ps.getTemperature();
	}

	@Override
	public boolean hasTemperatureMeasurement() {
		return ps.hasTemperatureMeasurement();
	}
}
