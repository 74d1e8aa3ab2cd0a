/*
 * Adapts a wind turbine reached through a GaiaPollServer to the HAL device roles, so callers can
 * read its measurements, configuration and status and can send start, stop and reset commands.
 * Most calls are forwarded to the poll server or to the configuration it returns. The only
 * conversions are wrapping raw values in CompositeMeasurement or CompositeBoolean and scaling the
 * voltage by sqrt(3). Constructing an instance registers it at once through the inherited
 * registerVirtualDevice, so a DeviceProxy service must already be reachable through the
 * ServiceLocator. Functions the turbine cannot provide throw FunctionNotSupportedException, and a
 * few capability queries return fixed answers.
 */
package zallaro.syslab.hw.virtualdevice;

import java.awt.Shape;

import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.pollserver.wind.GaiaPollServer;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.DirectlyConnectedACBusRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.EnergyCounterRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.EnergyResourceRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.GridComponentRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.MeteorologyStationRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.PowerGeneratorRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.StochasticResourceRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.WindTurbineRole;
import zallaro.syslab.hw.virtualdevice.typeInterfaces.GaiaWindTurbineType;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.CompositeTimeseries;
import zallaro.syslab.model.devices.InversionFunction;
import zallaro.syslab.model.devices.WindTurbineState;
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

/**
 * Implements nine role and type interfaces on one object, so the same instance answers bus, grid
 * component, generator, meteorology, stochastic resource, energy counter and wind turbine queries.
 * Every live reading and command goes through the single poll server held in ps.
 */
public class WindTurbineVirtualDevice extends VirtualDevice implements GaiaWindTurbineType, DirectlyConnectedACBusRole, EnergyResourceRole, GridComponentRole
	, MeteorologyStationRole, PowerGeneratorRole, StochasticResourceRole, WindTurbineRole , EnergyCounterRole {

	/**
	 * Main device type returned by getDeviceType; the base class requires it to be unique within
	 * the HAL.
	 */
	public static final String DTYPE = "Wind";
	/**
	 * No sub type is reported: the base contract allows null, and getDeviceSubType returns this
	 * value unchanged.
	 */
	public static final String DSUBTYPE = null;
	/**
	 * Must be non-null, because every forwarding method dereferences it without a check.
	 */
	private GaiaPollServer ps;
	/**
	 * Returned as is by getDeviceID; the base contract expects the hex string form of a UUID.
	 */
	private String deviceID;
	private int deviceIndex;
	
	
	
	/**
	 * Assigns the fields before registering, so anything the proxy or service locator asks of this
	 * device during registration, such as getDeviceID, already sees them. Registration hands the
	 * device to the service locator before it looks for the proxy, so when no DeviceProxyImpl
	 * service is found the constructor throws MissingResourceException after that step has run.
	 */
	public WindTurbineVirtualDevice(GaiaPollServer ps, String deviceID, int deviceIndex) {
		this.ps = ps;
		this.deviceID = deviceID;
		this.deviceIndex = deviceIndex;
		this.registerVirtualDevice(this);
	}
	
	@Override
	public String getDeviceID() {		
		return this.deviceID;
	}

	@Override
	public String getDeviceSubType() {
		return DSUBTYPE;
	}

	@Override
	public String getDeviceType() {
		return DTYPE;
	}
	
	
	/**
	 * Fixed answer for this driver, consistent with isSynchronized throwing instead of reporting a
	 * state.
	 */
	@Override
	public boolean canSynchronize() {
		return false;
	}
	
	/**
	 * Grid breaker commands and breaker metadata all throw; isGridBreakerClosed is the only
	 * breaker query that returns a value.
	 */
	@Override
	public int closeGridBreaker() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public CompositeMeasurement getAngularDifference() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public CompositeMeasurement getBusAngle() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public CompositeMeasurement getBusFrequency() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public DELV getBusVoltages() {
		// The turbine measures one voltage, so the bus voltages are the AC voltages.
		return getACVoltages();
	}
	
	@Override
	public CompositeMeasurement getFrequencyDifference() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public HLTH getGridBreakerHealth() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public LNPL getGridBreakerLogicalNameplate() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public String getGridBreakerName() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public PNPL getGridBreakerPhysicalNameplate() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	/**
	 * Returns the poll server's configuration object, the same source the rated values, name,
	 * nameplate, position and tag list are read from.
	 */
	@Override
	public CommonDeviceConfig getNodeConfiguration() {
		return this.ps.getConfig();
	}
	
	@Override
	public CompositeMeasurement getVoltageDifference() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	/**
	 * Reads the status code from the poll server afresh on each call. The accepted codes include
	 * 64, the only code isRunning treats as running, so a running turbine always reports a closed
	 * breaker. Codes 2 and 16 report closed but not running, and every other code reports open.
	 */
	@Override
	public CompositeBoolean isGridBreakerClosed() {
		
		int s = this.ps.getTurbineStatus().getStatus().status;
		// turbine status codes for which the grid breaker is closed
		if(s == 16 || s == 2 || s == 64) {
			return new CompositeBoolean(true);
		}
		return new CompositeBoolean(false);
	}
	
	
	@Override
	public CompositeBoolean isSynchronized() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public int openGridBreaker() {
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
	
	/**
	 * Wraps the poll server's current active power reading as it is, with no scaling or unit
	 * change.
	 */
	@Override
	public CompositeMeasurement getACActivePower() {
		return new CompositeMeasurement(this.ps.getActivePower());
	}
	
	@Override
	public CompositeMeasurement getACApparentPower() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public CompositeMeasurement getACFrequency() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public CompositeMeasurement getACPowerFactor() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public CompositeMeasurement getACReactivePower() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	/**
	 * Worked example: a per-phase reading of 230 gives 230 * 1.732 ≈ 398.4, which becomes the
	 * single value inside the returned DELV; getBusVoltages returns the same result.
	 */
	@Override
	public DELV getACVoltages() {		
		// line-to-line voltage from the per phase voltage: Vll = sqrt(3) * V_rms(p)
		DELV d = new DELV(new CompositeMeasurement(this.ps.getVoltage() * Math.sqrt(3)));		
		return d;
	}
	
	@Override
	public Shape getCosPhiLimits() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public CompositeMeasurement getOperationTime() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	/**
	 * Builds a new default COMX on every call instead of deriving one from turbine data.
	 */
	@Override
	public COMX getPMatrix() {		
		return new COMX();
	}
	
	@Override
	public WYEA getPhaseCurrents() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	/**
	 * Rated values are looked up through ps.getConfig() on each call rather than stored in this
	 * device.
	 */
	@Override
	public double getRatedP() {
		return this.ps.getConfig().getRatedP();
	}
	
	@Override
	public double getRatedQ() {
		return this.ps.getConfig().getRatedQ();
	}
	
	@Override
	public double getRatedS() {
		return this.ps.getConfig().getRatedS();
	}
	
	@Override
	public double getRatedU() {
		return this.ps.getConfig().getRatedU();		
	}
	
	@Override
	public double getRatedf() {
		return this.ps.getConfig().getRatedf();
	}
	
	/**
	 * Returns true only for status code 64. Every other code, including 2 and 16, which
	 * isGridBreakerClosed counts as closed, reports not running.
	 */
	@Override
	public CompositeBoolean isRunning() {
		
		int s = this.ps.getTurbineStatus().getStatus().status;
		if(s == 64) return new CompositeBoolean(true);
		
		return new CompositeBoolean(false);
	}
	
	/**
	 * Forwards the start request and returns 0 without checking the outcome, so 0 only means the
	 * request was passed to the poll server.
	 */
	@Override
	public int startUnit() {	
		this.ps.startTurbine();
		return 0;
	}
	
	/**
	 * Like startUnit, this returns 0 once the stop request has been handed to the poll server,
	 * whatever the turbine does.
	 */
	@Override
	public int stopUnit() {
		this.ps.stopTurbine();
		return 0;
	}
	
	@Override
	public int acknowledgeAlarm(ALRM a) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	/**
	 * Acknowledging all alarms is done by resetting the turbine through the poll server, and the
	 * call always returns 0. acknowledgeAlarm for a single alarm throws, so this is the only way
	 * to clear alarms through this device.
	 */
	@Override
	public int acknowledgeAllAlarms() {		
		this.ps.resetTurbine();
		return 0;
	}
	
	@Override
	public ALRM[] getAlarms(TSTP since) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public HLTH getComponentHealth() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public LNPL getComponentLogicalNameplate() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	/**
	 * The name, physical nameplate and GPS position all come from the poll server's configuration.
	 */
	@Override
	public String getComponentName() {
		return this.ps.getConfig().getDeviceName();
	}
	
	@Override
	public PNPL getComponentPhysicalNameplate() {
		return this.ps.getConfig().getPhysicalNameplate();
	}
	
	@Override
	public EVNT[] getEvents(TSTP since) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public GPSL getGPSLocation() {
		return this.ps.getConfig().getPosition();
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
	
	@Override
	public ALRM[] getUnacknowledgedAlarms(TSTP since) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public CompositeMeasurement getAirPressure(int instrumentIndex) {
		// not implemented
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public CompositeMeasurement getAirTemperature(int instrumentIndex) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public double getHeightAboveGround() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public CompositeMeasurement getInsolation(int instrumentIndex) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public GPSL getMeteoGPSLocation() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public CompositeMeasurement getRelativeHumidity(int instrumentIndex) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public CompositeMeasurement getWindDirection(int instrumentIndex) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	/**
	 * The instrument index is ignored, so any index returns the same single wind speed reading.
	 * The name-based overload of this method throws.
	 */
	@Override
	public CompositeMeasurement getWindSpeed(int instrumentIndex) {		
		CompositeMeasurement cm = new CompositeMeasurement(this.ps.getWindspeed());
		return cm;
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
	 * Generator speed and rotor speed are read as separate values from the poll server and wrapped
	 * without conversion.
	 */
	@Override
	public CompositeMeasurement getGeneratorRPM() {		
		CompositeMeasurement cm = new CompositeMeasurement(this.ps.getGeneratorRPM());
		return cm;
	}
	
	@Override
	public double getMaxDownRampRate() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public double getMaxUpRampRate() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	/**
	 * A minimum load of 0 is a constant, as are the false blackstart answers below; none of them
	 * is read from the turbine.
	 */
	@Override
	public double getMinimumLoad() {
		return 0;
	}
	
	@Override
	public boolean isBlackstartCapable() {
		return false;
	}
	
	@Override
	public CompositeBoolean isReadyToBlackstart() {
		return new CompositeBoolean(false);
	}
	
	/**
	 * Always true for this driver; the value is not derived from any reading.
	 */
	@Override
	public boolean isRotatingMachinery() {
		return true;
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
	
	/**
	 * Fixed false, matching getPPrediction and getQPrediction, which throw.
	 */
	@Override
	public boolean hasPrediction() {
		return false;
	}
	
	@Override
	public CompositeMeasurement getCableWindup() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public HLTH getRotorHealth() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public LNPL getRotorLogicalNameplateInformation() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public String getRotorName() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	@Override
	public PNPL getRotorPhysicalNameplateInformation() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public CompositeMeasurement getRotorRPM() {
		CompositeMeasurement cm = new CompositeMeasurement(this.ps.getRotorRPM());
		return cm;
	}
	
	/**
	 * Returns the poll server's state object directly; isRunning and isGridBreakerClosed read
	 * their status code through this same call on the poll server.
	 */
	@Override
	public WindTurbineState getTurbineStatus() {
		return this.ps.getTurbineStatus();
	}
	
	@Override
	public CompositeMeasurement getYawAngle() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getActiveEnergyExport(String instr) {
		throw new FunctionNotSupportedException("Function not yet supported.");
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

	/**
	 * The tag list comes straight from the configuration, while the instrument name and instrument
	 * type queries below throw.
	 */
	@Override
	public String[] getTagList() {
		return this.ps.getConfig().getTagList();
	}

	@Override
	public String[] getInstrumentNames() {
		throw new FunctionNotSupportedException("Function not supported.");
	}

	@Override
	public String[] getSupportedInstrumentTypes() {
		throw new FunctionNotSupportedException("Function not supported.");
	}

	@Override
	public String[] getInstrumentNamesForType(String itype) {
		throw new FunctionNotSupportedException("Function not supported.");
	}

	/**
	 * Every name-based meteorology overload throws, unlike getWindSpeed(int), which returns a
	 * reading.
	 */
	@Override
	public CompositeMeasurement getAirTemperature(String instrumentName) {
		throw new FunctionNotSupportedException("Function not supported.");
	}

	@Override
	public CompositeMeasurement getWindSpeed(String instrumentName) {
		throw new FunctionNotSupportedException("Function not supported.");
	}

	@Override
	public CompositeMeasurement getWindDirection(String instrumentName) {
		throw new FunctionNotSupportedException("Function not supported.");
	}

	@Override
	public CompositeMeasurement getAirPressure(String instrumentName) {
		throw new FunctionNotSupportedException("Function not supported.");
	}

	@Override
	public CompositeMeasurement getRelativeHumidity(String instrumentName) {
		throw new FunctionNotSupportedException("Function not supported.");
	}

	@Override
	public CompositeMeasurement getInsolation(String instrumentName) {
		throw new FunctionNotSupportedException("Function not supported.");
	}

}
