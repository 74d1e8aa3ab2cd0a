/*
 * Wraps a GenericLoadPollServer so that it can be used through the load type interface and five
 * role interfaces. The constructor stores the poll server, identifier and index, then registers
 * the instance. Rated values, node configuration, the resistive and stepped flags, the P and Q
 * setpoints and setP are read from or written to the poll server on each call, with nothing cached
 * here. Measurements, start and stop, operating modes, response times and temperature are abstract
 * and left to subclasses. Most other methods throw FunctionNotSupportedException, and
 * hasPrediction and the setpoint-enabled flags return false.
 */
package zallaro.syslab.hw.virtualdevice;

import java.awt.Shape;

import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.pollserver.load.GenericLoadPollServer;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.ConstantResourceRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.EnergyResourceRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.GridComponentRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.PowerConsumerRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.StochasticResourceRole;
import zallaro.syslab.hw.virtualdevice.typeInterfaces.GenericLoadType;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.CompositeTimeseries;
import zallaro.syslab.model.devices.InversionFunction;
import zallaro.syslab.model.devices.LoadOpMode;
import zallaro.syslab.model.devices.LookupTable;
import zallaro.syslab.model.devices.Timetable;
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
 * This class represent the abstraction of a load. It extends the VirtualDevice class and implements the
 * GenericLoadType interface and the roles GridComponentRole, EnergyResourceRole, PowerConsumerRole,
 * StochasticResourceRole and ConstantResourceRole.
 *
 */
public abstract class LoadVirtualDevice extends VirtualDevice implements GenericLoadType, GridComponentRole,
		EnergyResourceRole, PowerConsumerRole, StochasticResourceRole, ConstantResourceRole {

	/**
	 * Reference to the poll server that this device represents
	 */
	protected GenericLoadPollServer gps;
	
	/**
	 * Device identifier
	 */
	protected String deviceID;
	
	/**
	 * Index of device at the current poll server
	 */
	protected int deviceIndex;
	
	/**
	 * The device type of this class
	 */
	public final static String DTYPE = "Load";

	/**
	 * Creates a new device representing the poll server given by the <link>GenericLoadPollServer</link> reference at
	 * parameter <emph>gps</emph>
	 * 
	 * @param gps The poll server represented by this device
	 * @param deviceID The device identifier
	 * @param deviceIndex The index of the device at the current poll server 
	 */
	protected LoadVirtualDevice(GenericLoadPollServer gps, String deviceID, int deviceIndex) {
		// Every delegating method below calls a method on this field, so a null poll server is not
		// caught here; it causes a NullPointerException only when one of those methods is first
		// called.
		this.gps = gps;
		this.deviceID = deviceID;
		this.deviceIndex = deviceIndex;
		// Java runs this constructor before any subclass field initialiser or constructor body, so
		// subclass fields still hold their default null or zero values at registration. Any
		// subclass override reached during registration would see those defaults.
		registerVirtualDevice(this);
	}

	/**
	 * Returns the identifier exactly as given to the constructor, so a null identifier is returned
	 * as null.
	 */
	@Override
	public String getDeviceID() {
		return deviceID;
	}

	/**
	 * Unlike the device type, the subtype is not fixed here, so each concrete load must supply its
	 * own.
	 */
	@Override
	public abstract String getDeviceSubType();

	@Override
	public String getDeviceType() {
		// Returns the same constant for every subclass unless a subclass overrides this method, so
		// all loads report one device type.
		return DTYPE;
	}

	/**
	 * The method has no throws clause, yet it compiles while throwing
	 * FunctionNotSupportedException, so that exception must be unchecked. Callers get it at
	 * runtime and must catch it themselves.
	 */
	@Override
	public int acknowledgeAlarm(ALRM alarm) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public int acknowledgeAllAlarms() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public ALRM[] getAlarms(TSTP since) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	/**
	 * Component health and logical nameplate both throw. The physical nameplate, name and GPS
	 * location just below are abstract, so subclasses can supply only those.
	 */
	@Override
	public HLTH getComponentHealth() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public LNPL getComponentLogicalNameplate() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	/**
	 * Two roles each ask for a name. This component name is abstract, but getConsumerName further
	 * down throws, so only this one returns a value.
	 */
	@Override
	public abstract String getComponentName();

	@Override
	public abstract PNPL getComponentPhysicalNameplate();

	@Override
	public EVNT[] getEvents(TSTP since) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public abstract GPSL getGPSLocation();

	@Override
	public CommonDeviceConfig getNodeConfiguration() {
		// The configuration is fetched from the poll server on every call, so it reflects whatever
		// the poll server holds at that moment.
		return gps.getConfig();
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

	/**
	 * The start and stop checks and all AC measurements are abstract because they depend on the
	 * concrete load. The base class fixes no result for them.
	 */
	@Override
	public abstract CompositeBoolean canStart();

	@Override
	public abstract CompositeBoolean canStop();

	@Override
	public abstract CompositeMeasurement getACActivePower();

	@Override
	public abstract CompositeMeasurement getACApparentPower();

	@Override
	public abstract CompositeMeasurement getACFrequency();

	@Override
	public abstract CompositeMeasurement getACPowerFactor();

	@Override
	public abstract CompositeMeasurement getACReactivePower();

	@Override
	public abstract DELV getACVoltages();

	/**
	 * The cos phi limits are returned as a java.awt.Shape, so callers can test whether an
	 * operating point lies inside the region with the Shape contains methods.
	 */
	@Override
	public abstract Shape getCosPhiLimits();

	@Override
	public abstract CompositeMeasurement getOperationTime();

	@Override
	public abstract COMX getPMatrix();

	@Override
	public abstract WYEA getPhaseCurrents();

	@Override
	public abstract boolean hasPFeedback();

	@Override
	public abstract boolean hasQFeedback();

	@Override
	public abstract boolean hasUFeedback();

	@Override
	public abstract boolean hasFFeedback();

	@Override
	public double getRatedP() {
		// Each rated value is read from the poll server on every call with no conversion here. The
		// units and any change over time are therefore whatever the poll server provides.
		return gps.getRatedP();
	}

	@Override
	public double getRatedQ() {
		return gps.getRatedQ();
	}

	@Override
	public double getRatedS() {
		return gps.getRatedS();
	}

	@Override
	public double getRatedU() {
		return gps.getRatedU();
	}

	@Override
	public double getRatedf() {
		return gps.getRatedf();
	}

	@Override
	public boolean hasFan() {
		// Whether a fan exists comes from the poll server, but isFanRunning is abstract. A
		// subclass must answer the running state even when this returns false.
		return gps.hasFan();
	}

	@Override
	public abstract CompositeBoolean isRunning();

	@Override
	public abstract CompositeBoolean isFanRunning();

	@Override
	public abstract int startUnit();

	@Override
	public abstract int stopUnit();

	@Override
	public HLTH getConsumerHealth() {
		// The consumer health, nameplate and name methods all throw, so consumer-role callers get
		// no descriptive data from this class.
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public LNPL getConsumerLogicalNameplateInformation() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public String getConsumerName() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public PNPL getConsumerPhysicalNameplateInformation() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public boolean isCapacitiveLoad() {
		// Of the three load kinds, only the resistive check returns a value, taken from the poll
		// server. The capacitive and inductive checks throw instead of returning false.
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public boolean isInductiveLoad() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public boolean isResistiveLoad() {
		return gps.isResistiveLoad();
	}

	@Override
	public boolean isSteppedLoad() {
		// Stepping is judged only from the poll server's active-power stepping flag. Yet getPStep
		// and getQStep further down throw, so a caller that sees true cannot get the step size
		// here.
		return gps.isPStepped();
	}

	@Override
	public CompositeMeasurement getPAutocorrelation() {
		// The stochastic statistics for P and Q all throw: autocorrelation, inversion function,
		// mean, prediction and standard deviation.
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
		// Returns false, matching getPPrediction and getQPrediction, which throw. A caller that
		// checks this first avoids those exceptions.
		return false;
	}

	@Override
	public CompositeMeasurement getCosPhiDeadband() {
		// The deadband, proportional and integral controller parameters all throw when read, and
		// their setters throw too.
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getCosPhiSetpoint() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getIntegralCosPhi() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getIntegralP() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getIntegralQ() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getIntegralU() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getIntegralf() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getPDeadband() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getPSetpoint() {
		// The P setpoint is read from the poll server even though isPSetpointEnabled always
		// returns false. A caller should not treat the false flag as meaning no setpoint value
		// exists.
		return gps.getPSetpoint();
	}

	@Override
	public CompositeMeasurement getProportionalCosPhi() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getProportionalP() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getProportionalQ() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getProportionalU() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getProportionalf() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getQDeadband() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getQSetpoint() {
		// The Q setpoint can be read from the poll server, but setQ throws, so through this class
		// Q can be observed but not commanded.
		return gps.getQSetpoint();
	}

	@Override
	public CompositeMeasurement getUDeadband() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getUSetpoint() {
		// The voltage and frequency setpoints and deadbands throw on read. Only P and Q setpoints
		// have getters backed by the poll server.
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getfDeadband() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getfSetpoint() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public boolean isCosPhiSetpointEnabled() {
		// All five enabled flags return a fixed false whatever the poll server state is, so their
		// result never changes at runtime.
		return false;
	}

	@Override
	public boolean isPSetpointEnabled() {
		return false;
	}

	@Override
	public boolean isQSetpointEnabled() {
		return false;
	}

	@Override
	public boolean isUSetpointEnabled() {
		return false;
	}

	@Override
	public boolean isfSetpointEnabled() {
		return false;
	}

	@Override
	public void setCosPhi(double value) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setCosPhiDeadband(double value) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setIntegralCosPhi(double value) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setIntegralP(double value) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setIntegralQ(double value) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setIntegralU(double value) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setIntegralf(double value) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setP(double value) {
		// The only setpoint writer backed by the poll server. The value is passed on unchanged
		// with no range or null checks here, so any limiting or rejection happens in the poll
		// server.
		gps.setP(value);
	}

	@Override
	public void setPDeadband(double value) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setProportionalCosPhi(double value) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setProportionalP(double value) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setProportionalQ(double value) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setProportionalU(double value) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setProportionalf(double value) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setQ(double value) {
		// Reactive power, voltage and frequency cannot be commanded, and neither can their
		// deadbands, so setP is the only way to change the load's operating point here.
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setQDeadband(double value) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setU(double value) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setUDeadband(double value) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setf(double value) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setfDeadband(double value) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	/**
	 * Operating modes are abstract. A subclass must supply both the active mode and the list that
	 * setActiveOperatingMode can choose from.
	 */
	@Override
	public abstract LoadOpMode getActiveOperatingMode();

	@Override
	public Timetable getActivePSchedules() {
		// All schedule getters and setters throw, and so do the schedule controls further down.
		// Scheduling must be handled outside this class.
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public Timetable getActiveQSchedules() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public abstract LoadOpMode[] getAvailableOperatingModes();

	@Override
	public Timetable[] getAvailableSchedules() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	/**
	 * The inactive P and Q values can be read through subclasses, but setInactivePValue and
	 * setInactiveQValue further down throw, so they cannot be changed here.
	 */
	@Override
	public abstract double getInactivePValue();

	@Override
	public abstract double getInactiveQValue();

	@Override
	public CompositeMeasurement getInstantaneous_P_U_Droop() {
		// Each of the four instantaneous droop values throws, as do the P/Q against U/f
		// characteristic getters and setters that follow.
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getInstantaneous_P_f_Droop() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getInstantaneous_Q_U_Droop() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public CompositeMeasurement getInstantaneous_Q_f_Droop() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	/**
	 * Response times are abstract doubles. Their unit is whatever each subclass returns.
	 */
	@Override
	public abstract double getPResponseTime();

	@Override
	public abstract double getQResponseTime();

	@Override
	public void setActivePSchedule(Timetable schedule) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setActiveQSchedule(Timetable schedule) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setQ_U_Characteristics(LookupTable table) {
		throw new FunctionNotSupportedException("Function not yet supported.");

	}

	@Override
	public void setQ_f_Characteristics(LookupTable table) {
		throw new FunctionNotSupportedException("Function not yet supported.");

	}

	@Override
	public void setP_U_Characteristics(LookupTable table) {
		throw new FunctionNotSupportedException("Function not yet supported.");

	}

	@Override
	public void setP_f_Characteristics(LookupTable table) {
		throw new FunctionNotSupportedException("Function not yet supported.");

	}

	/**
	 * Returns a boolean, so a subclass can report that a mode was refused instead of throwing. The
	 * contract for that result belongs to each subclass.
	 */
	@Override
	public abstract boolean setActiveOperatingMode(LoadOpMode mode);

	@Override
	public void pauseSchedule() {
		// The pause, start and stop schedule controls throw. isSchedulePaused and
		// isScheduleExecuting also throw instead of returning false, so callers cannot query
		// schedule state either.
		throw new FunctionNotSupportedException("Function not yet supported.");

	}

	@Override
	public void startSchedule() {
		throw new FunctionNotSupportedException("Function not yet supported.");

	}

	@Override
	public void stopSchedule() {
		throw new FunctionNotSupportedException("Function not yet supported.");

	}

	/**
	 * Controllability is left to subclasses. A subclass returning true for Q still meets setQ
	 * throwing here unless it overrides setQ.
	 */
	@Override
	public abstract boolean isPControllable();

	@Override
	public abstract boolean isQControllable();

	@Override
	public boolean isSchedulePaused() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public boolean isScheduleExecuting() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public LookupTable getQ_f_Characteristics() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public LookupTable getQ_U_Characteristics() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public LookupTable getP_U_Characteristics() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public LookupTable getP_f_Characteristics() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public double getPStep() {
		// The step sizes throw regardless of what isSteppedLoad reports.
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public double getQStep() {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setInactivePValue(double value) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setInactiveQValue(double value) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setPAutocorrelation(double autocorrelation) {
		// The stochastic model setters for mean, standard deviation and autocorrelation throw for
		// both P and Q.
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setPMean(double mean) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	public void setPRaw(int value) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}
	
	@Override
	public void setPStdDeviation(double standardDeviation) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setQAutocorrelation(double autocorrelation) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	@Override
	public void setQMean(double mean) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	public void setQRaw(int value) {
		// Same as setPRaw. It takes an int, unlike the double-valued setters, and also has no
		// @Override check.
		throw new FunctionNotSupportedException("Function not yet supported.");		
	}

	@Override
	public void setQStdDeviation(double standardDeviation) {
		throw new FunctionNotSupportedException("Function not yet supported.");
	}

	/**
	 * Temperature is abstract. Callers can check hasTemperatureMeasurement first to learn whether
	 * the subclass has a reading to return.
	 */
	@Override
	public abstract CompositeMeasurement getTemperature();

	@Override
	public abstract boolean hasTemperatureMeasurement();
}
