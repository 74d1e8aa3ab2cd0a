/*
 * Exposes one inverter of a PV poll server as a virtual device that answers for several role
 * interfaces at once. The stored deviceIndex picks the inverter: measurement getters pass it to
 * the poll server and wrap the raw numbers in CompositeMeasurement, WYEA, DELV or CompositeArray,
 * and rating, location and array getters read the poll server's configuration for the same index.
 * Many role methods delegate to other methods of this class, so component, operation-time and GPS
 * queries return inverter or system values. Many other functions throw
 * FunctionNotSupportedException or call notSupported().
 */
package zallaro.syslab.hw.virtualdevice;

import java.awt.Shape;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.solar.SolarInverterData;
import zallaro.syslab.hw.pollserver.pv.PVPollServer;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.EnergyCounterRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.EnergyResourceRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.GridComponentRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.InverterConnectedDCBusRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.PowerGeneratorRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.StochasticResourceRole;
import zallaro.syslab.hw.virtualdevice.typeInterfaces.PVSystemType;
import zallaro.syslab.model.CompositeArray;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.CompositeTimeseries;
import zallaro.syslab.model.devices.InversionFunction;
import zallaro.syslab.model.devices.PVInverterState;
import zallaro.syslab.model.devices.PVOpMode;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.COMX;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.TSTP;
import zallaro.syslab.model.iec61850.WYEA;

public class PVVirtualDevice extends VirtualDevice implements PVSystemType, GridComponentRole, EnergyResourceRole, EnergyCounterRole, PowerGeneratorRole, InverterConnectedDCBusRole, StochasticResourceRole { 

	/**
	 * Logger used by the alarm-acknowledgement wrappers when a delegated call fails.
	 */
	private static final Logger log = LogManager.getLogger(PVVirtualDevice.class);
	public final static String DTYPE="PV";
	/**
	 * PV devices have no subtype; getDeviceSubType returns this null.
	 */
	public final static String DSUBTYPE=null;

	private PVPollServer ps;
	private String deviceID;
	/**
	 * Index of this inverter within the poll server and its configuration; every per-inverter
	 * lookup below is keyed by it.
	 */
	private int deviceIndex;

	/**
	 * Assigns all fields before calling registerVirtualDevice(this), so anything the registration
	 * reads back from this instance, such as the device ID, is already set.
	 */
	public PVVirtualDevice(PVPollServer ps, String deviceID, int deviceIndex){
		this.ps = ps;
		this.deviceID=deviceID;
		this.deviceIndex = deviceIndex;
		registerVirtualDevice(this);
	}

	@Override
	public String getDeviceID() {
		return deviceID;
	}

	@Override
	public String getDeviceSubType() {
		return DSUBTYPE;
	}

	@Override
	public String getDeviceType() {
		return DTYPE;
	}

	@Override
	public void acknowledgeAlarms(ALRM[] alarms) {
		throw new FunctionNotSupportedException("Function not yet supported.");

	}

	@Override
	public CompositeMeasurement getACActivePower() {
		// Each single-value getter wraps the poll server's number for this inverter in a new
		// CompositeMeasurement on every call; nothing is cached in this class.
		return new CompositeMeasurement(ps.getACActivePower(deviceIndex));
	}

	/**
	 * Reads the three phase currents, numbered 1 to 3 in the poll server, and wraps each as its
	 * own CompositeMeasurement inside a WYEA.
	 */
	@Override
	public WYEA getACCurrents() {
		double i1 = ps.getACCurrent(deviceIndex, 1);
		double i2 = ps.getACCurrent(deviceIndex, 2);
		double i3 = ps.getACCurrent(deviceIndex, 3);
		return new WYEA(new CompositeMeasurement(i1),new CompositeMeasurement(i2), new CompositeMeasurement(i3));
	}

	@Override
	public CompositeMeasurement getACFrequency() {
		return new CompositeMeasurement(ps.getACFrequency(deviceIndex));
	}

	@Override
	public CompositeMeasurement getACReactivePower() {
		return new CompositeMeasurement(ps.getACReactivePower(deviceIndex));
	}

	/**
	 * Builds the DELV directly from the three raw phase voltages, numbered 1 to 3, rather than
	 * from CompositeMeasurement wrappers as getACCurrents does.
	 */
	@Override
	public DELV getACVoltages() {
		double va = ps.getACVoltage(deviceIndex, 1);
		double vb = ps.getACVoltage(deviceIndex, 2);
		double vc = ps.getACVoltage(deviceIndex, 3);
		return new DELV(va,vb,vc);
	}

	/**
	 * Total energy counter from the poll server's lifetime kWh figure; getActiveEnergyExport
	 * returns this same value.
	 */
	@Override
	public CompositeMeasurement getActiveEnergyCounter() {
		return new CompositeMeasurement(ps.getTotalkWh(deviceIndex));
	}

	@Override
	public ALRM[] getAlarms() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	/**
	 * Energy exported today comes from the poll server's daily kWh figure, not from differencing
	 * the total counter.
	 */
	@Override
	public CompositeMeasurement getEnergyExportToday() {
		return new CompositeMeasurement(ps.getDaykWh(deviceIndex));
	}

	@Override
	public EVNT[] getEvents() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public HLTH getInverterHealth() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public LNPL getInverterLogicalNameplate() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public String getInverterName() {
		//Same as system name
		return ps.getConfig().getInverterName(deviceIndex);
	}

	@Override
	public PNPL getInverterPhysicalNameplate() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getInverterRuntime() {
		return new CompositeMeasurement(ps.getOperatingTime(deviceIndex));
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() {
		return ps.getConfig();
	}

	@Override
	public int getNumberOfAlarms() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public int getNumberOfEvents() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public int getNumberOfUnacknowledgedAlarms() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	/**
	 * The rated values below come from the configuration object for this inverter, not from polled
	 * measurements.
	 */
	@Override
	public double getRatedP() {
		return ps.getConfig().getRatedACPower(deviceIndex);
	}

	@Override
	public double getRatedQ() {
		return ps.getConfig().getRatedACReactivePower(deviceIndex);
	}

	@Override
	public double getRatedS() {
		return ps.getConfig().getRatedACApparentPower(deviceIndex);
	}

	@Override
	public double getRatedU() {
		return ps.getConfig().getRatedACVoltage(deviceIndex);
	}

	@Override
	public double getRatedf() {
		return ps.getConfig().getRatedACFrequency(deviceIndex);
	}

	@Override
	public COMX getPMatrix() {
		return ps.getConfig().getPMatrix(deviceIndex);
	}

	/**
	 * The null return is reached only if the inherited notSupported() returns normally.
	 */
	@Override
	public CompositeMeasurement getReactiveEnergyCounter() {
		notSupported();
		return null;
	}

	@Override
	public HLTH getSystemHealth() {
		notSupported();
		return null;
	}

	/**
	 * Assembles the location from three separate configuration lookups, passed to GPSL in
	 * longitude, latitude, altitude order.
	 */
	@Override
	public GPSL getSystemLocation() {
		return new GPSL(ps.getConfig().getLongitude(deviceIndex), ps.getConfig().getLatitude(deviceIndex), ps.getConfig().getAltitude(deviceIndex));
	}

	@Override
	public LNPL getSystemLogicalNameplate() {
		notSupported();
		return null;
	}

	@Override
	public String getSystemName() {
		return ps.getConfig().getInverterName(deviceIndex);
	}

	@Override
	public PNPL getSystemPhysicalNameplate() {
		notSupported();
		return null;
	}

	@Override
	public ALRM[] getUnacknowledgedAlarms() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	/**
	 * Wraps the single alarm in a one-element array and reuses acknowledgeAlarms; any exception is
	 * printed, logged with its message and converted to the status code -1, while success returns
	 * 0.
	 */
	@Override
	public int acknowledgeAlarm(ALRM a) {
		try{
			ALRM[] al = new ALRM[1];
			al[0] = a;
			acknowledgeAlarms(al);
			return 0;
		}catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(),e);
			return -1;
		}
	}

	/**
	 * Acknowledges whatever getUnacknowledgedAlarms returns; an exception from either the lookup
	 * or the acknowledgement yields -1 instead of propagating.
	 */
	@Override
	public int acknowledgeAllAlarms() {
		try{
			ALRM[] a = getUnacknowledgedAlarms();
			acknowledgeAlarms(a);
			return 0;
		}catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(),e);
			return -1;
		}
	}

	/**
	 * The timestamp-filtered alarm query is answered by the unacknowledged-alarm query for the
	 * same timestamp.
	 */
	@Override
	public ALRM[] getAlarms(TSTP since) {
		return getUnacknowledgedAlarms(since);
	}

	/**
	 * The component-level queries from here to getComponentPhysicalNameplate forward to the
	 * matching inverter-level methods, so their results and exceptions are the inverter's.
	 */
	@Override
	public HLTH getComponentHealth() {
		return getInverterHealth();
	}

	@Override
	public LNPL getComponentLogicalNameplate() {
		return getInverterLogicalNameplate();
	}

	@Override
	public String getComponentName() {
		return getInverterName();
	}

	@Override
	public PNPL getComponentPhysicalNameplate() {
		return getInverterPhysicalNameplate();
	}

	/**
	 * Keeps events whose timestamp is not before since, so an event exactly at since is included:
	 * with events at 5, 10 and 12 and since = 10, the result holds 10 and 12 in their original
	 * order. Exceptions from getEvents() are not caught here, and toArray fills an array sized to
	 * the match count.
	 */
	@Override
	public EVNT[] getEvents(TSTP since) {
		EVNT[] e = getEvents();
		Vector<EVNT> rc = new Vector<EVNT>();
		for (int i=0;i<e.length;i++){
			if (!e[i].getTimestamp().isBefore(since)){
				rc.add(e[i]);
			}
		}
		EVNT[] rv = new EVNT[rc.size()];
		return rc.toArray(rv);
	}

	/**
	 * Location for the grid-component role is the system location built from configuration.
	 */
	@Override
	public GPSL getGPSLocation() {
		return getSystemLocation();
	}

	@Override
	public ALRM[] getUnacknowledgedAlarms(TSTP since) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeBoolean canStart() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeBoolean canStop() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getACApparentPower() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getACPowerFactor() {
		return new CompositeMeasurement(ps.getACPowerFactor(deviceIndex));
	}

	@Override
	public Shape getCosPhiLimits() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	/**
	 * Operation time reuses the inverter runtime from the poll server's operating time; feed-in
	 * time is reported separately by getInverterFeedTime.
	 */
	@Override
	public CompositeMeasurement getOperationTime() {
		return getInverterRuntime();
	}

	@Override
	public WYEA getPhaseCurrents() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeBoolean isRunning() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public int startUnit() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public int stopUnit() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	/**
	 * Ignores the instrument name and returns the total active energy counter for every argument.
	 */
	@Override
	public CompositeMeasurement getActiveEnergyExport(String instr) {
		return getActiveEnergyCounter();
	}

	@Override
	public CompositeMeasurement getActiveEnergyImport(String instr) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getNetActiveEnergy(String instr) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getNetReactiveEnergy(String instr) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getReactiveEnergyExport(String instr) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getReactiveEnergyImport(String instr) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public HLTH getGeneratorHealth() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public LNPL getGeneratorLogicalNameplateInformation() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public String getGeneratorName() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public PNPL getGeneratorPhysicalNameplateInformation() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	/**
	 * Fixed values describing a PV inverter as a non-rotating, non-blackstart generator: RPM 0,
	 * minimum load 0, and isRotatingMachinery false.
	 */
	@Override
	public CompositeMeasurement getGeneratorRPM() {
		return new CompositeMeasurement(0);
	}

	@Override
	public double getMaxDownRampRate() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public double getMaxUpRampRate() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public double getMinimumLoad() {
		return 0;
	}

	@Override
	public boolean isBlackstartCapable() {
		return false;
	}

	/**
	 * Consistent with isBlackstartCapable, this returns a false CompositeBoolean rather than
	 * throwing.
	 */
	@Override
	public CompositeBoolean isReadyToBlackstart() {
		return new CompositeBoolean(false);
	}

	@Override
	public boolean isRotatingMachinery() {
		return false;
	}

	@Override
	public CompositeBoolean canDCBreakerClose() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public int closeDCBreaker() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeBoolean isInverterReady() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeBoolean isInverterRunning() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public int openDCBreaker() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public int startInverter() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public int stopInverter() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getPAutocorrelation() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public InversionFunction getPInversionFunction() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getPMeanValue() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeTimeseries getPPrediction() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getPStdDev() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getQAutocorrelation() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public InversionFunction getQInversionFunction() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getQMeanValue() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeTimeseries getQPrediction() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getQStdDev() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public boolean hasPrediction() {
		return false;
	}

	@Override
	public String[] getTagList() {
		return ps.getConfig().getTagList();
	}

	@Override
	public PVInverterState[] getAvailableInverterStates() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public PVOpMode[] getAvailableOperatingModes() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	/**
	 * Inverter state is looked up per inverter, whereas the operating mode below comes from
	 * getOpMode with no index.
	 */
	@Override
	public PVInverterState getCurrentInverterState() {
		return ps.getInverterState(deviceIndex);
	}

	@Override
	public PVOpMode getCurrentOperatingMode() {
		return ps.getOpMode();
	}

	/**
	 * Builds one entry per string: the count comes from the poll server, strings are numbered from
	 * 1 there and stored from 0 here, so with 3 strings rv[0..2] hold strings 1..3. A count of 0
	 * gives an empty array.
	 */
	@Override
	public CompositeArray getDCCurrents() {
		int s = ps.getNumberOfStrings(deviceIndex);
		double[] rv = new double[s];
		for (int i=0;i<s;i++){
			rv[i] = ps.getDCCurrent(deviceIndex, i+1);
		}
		return new CompositeArray(rv);
	}

	/**
	 * Same loop as getDCCurrents but uses the two-argument getDCPower for each string; the
	 * one-argument overload in getDCPower() returns the inverter total.
	 */
	@Override
	public CompositeArray getDCPowerPerString() {
		int s = ps.getNumberOfStrings(deviceIndex);
		double[] rv = new double[s];
		for (int i=0;i<s;i++){
			rv[i] = ps.getDCPower(deviceIndex, i+1);
		}
		return new CompositeArray(rv);
	}

	@Override
	public CompositeMeasurement getDCPower() {
		return new CompositeMeasurement(ps.getDCPower(deviceIndex));
	}

	/**
	 * Per-string DC voltages, indexed the same way as getDCCurrents.
	 */
	@Override
	public CompositeArray getDCVoltages() {
		int s = ps.getNumberOfStrings(deviceIndex);
		double[] rv = new double[s];
		for (int i=0;i<s;i++){
			rv[i] = ps.getDCVoltage(deviceIndex, i+1);
		}
		return new CompositeArray(rv);
	}

	/**
	 * Time spent feeding the grid, as counted by the poll server, separate from total operating
	 * time.
	 */
	@Override
	public CompositeMeasurement getInverterFeedTime() {
		return new CompositeMeasurement(ps.getFeedInTime(deviceIndex));
	}

	@Override
	public CompositeMeasurement getInverterTempDerating() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public int getNumGridConnects() {
		return ps.getNumberOfGridSwitchOns(deviceIndex);
	}

	/**
	 * The limit is sent without deviceIndex, while getPacLimit reads it back per inverter.
	 */
	@Override
	public void setPacLimit(double d) {
		ps.setPacLimit(d);
	}

	/**
	 * Sets a fixed reactive power value on the poll server, again without deviceIndex;
	 * getQSetpoint reads the per-inverter setpoint.
	 */
	@Override
	public void setQ(double d) {
		ps.setFixedQ(d);
	}

	@Override
	public CompositeMeasurement getDCBusPower() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getDCBusVoltage() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	/**
	 * Reports closed only when the poll server's grid relay status for this inverter equals 1; any
	 * other status reads as open.
	 */
	@Override
	public CompositeBoolean isDCBreakerClosed() {
		return new CompositeBoolean(ps.getGridRelayStatus(deviceIndex)==1);
	}

	/**
	 * The array and module getters from here down read static per-inverter data from the
	 * SolarInverterData entry in configuration; getNumberOfStrings therefore reads configuration,
	 * while the DC array getters size their results from the poll server's string count.
	 */
	public double getArraySize() {
		SolarInverterData sid = ps.getConfig().getInverter(deviceIndex);
		return sid.getArraySize();
	}

	public double getArrayTilt() {
		SolarInverterData sid = ps.getConfig().getInverter(deviceIndex);
		return sid.getArrayTilt();
	}

	public int getModuleMaterial() {
		SolarInverterData sid = ps.getConfig().getInverter(deviceIndex);
		return sid.getModuleMaterial();
	}

	public int getModuleType() {
		SolarInverterData sid = ps.getConfig().getInverter(deviceIndex);
		return sid.getModuleType();
	}

	public int getModulesPerString() {
		SolarInverterData sid = ps.getConfig().getInverter(deviceIndex);
		return sid.getModulesPerString();
	}

	public int getNumberOfStrings() {
		SolarInverterData sid = ps.getConfig().getInverter(deviceIndex);
		return sid.getNumStrings();
	}

	@Override
	public String[] getInstrumentNames() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getPacLimit() {
		return new CompositeMeasurement(ps.getPacLimit(deviceIndex));
	}

	@Override
	public CompositeMeasurement getQSetpoint() {
		return new CompositeMeasurement(ps.getQSetpoint(deviceIndex));
	}

	/**
	 * Temperature derating of the modules from configuration, distinct from
	 * getInverterTempDerating, which throws FunctionNotSupportedException.
	 */
	public double getModuleTempDerating() {
		SolarInverterData sid = ps.getConfig().getInverter(deviceIndex);
		return sid.getModuleTempDerating();
	}

	public int getModuleConfiguration() {
		SolarInverterData sid = ps.getConfig().getInverter(deviceIndex);
		return sid.getModuleConfiguration();
	}
}
