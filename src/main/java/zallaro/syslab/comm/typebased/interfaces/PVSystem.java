/*
 * Declares what a PV system must offer: system and inverter nameplates, events and alarms, energy
 * counters, ratings, AC and DC readings, inverter state, an active-power limit and a
 * reactive-power setpoint. Ratings are plain doubles, while live readings are
 * CompositeMeasurement, CompositeArray, DELV or WYEA wrappers. Every method declares throws
 * Exception, so each call can fail independently. Operating modes and inverter states can only be
 * read here, and the only writes are setPacLimit and setQ.
 */
package zallaro.syslab.comm.typebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeArray;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.PVInverterState;
import zallaro.syslab.model.devices.PVOpMode;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * This interface defines the commmon special functions of PV systems
 *
 */
public interface PVSystem {
	
	/// DEVICE SPECIFIC FUNCTIONS ///

	public CommonDeviceConfig getNodeConfiguration() throws Exception;	

	// IEC61850 system nameplates

	public String getSystemName() throws Exception;

	/**
	 * System-level nameplates; the inverter has its own LNPL, PNPL and HLTH getters further down.
	 */
	public LNPL getSystemLogicalNameplate() throws Exception;

	public PNPL getSystemPhysicalNameplate() throws Exception;

	public HLTH getSystemHealth() throws Exception;

	public GPSL getSystemLocation() throws Exception;

	// IEC61850 events and alarms

	public int getNumberOfEvents() throws Exception;

	public EVNT[] getEvents() throws Exception;

	public int getNumberOfAlarms() throws Exception;

	public ALRM[] getAlarms() throws Exception;

	public int getNumberOfUnacknowledgedAlarms() throws Exception;

	public ALRM[] getUnacknowledgedAlarms() throws Exception;

	/**
	 * Although the parameter is named alarm, it is an array of the same ALRM type that getAlarms
	 * and getUnacknowledgedAlarms return.
	 */
	public void acknowledgeAlarms(ALRM[] alarm) throws Exception;

	// IEC61850 measurements

	public CompositeMeasurement getActiveEnergyCounter() throws Exception;

	public CompositeMeasurement getReactiveEnergyCounter() throws Exception;

	public CompositeMeasurement getEnergyExportToday() throws Exception;

	// PV system ratings

	public double getRatedP() throws Exception;

	public double getRatedQ() throws Exception;

	public double getRatedS() throws Exception;

	public double getRatedU() throws Exception;

	public double getRatedf() throws Exception;

	/**
	 * Live AC readings sit next to the ratings but return CompositeMeasurement rather than double.
	 */
	public CompositeMeasurement getACActivePower() throws Exception;

	public CompositeMeasurement getACReactivePower() throws Exception;

	public CompositeMeasurement getACFrequency() throws Exception;

	public CompositeMeasurement getACPowerFactor() throws Exception;

	public DELV getACVoltages() throws Exception;

	public WYEA getACCurrents() throws Exception;

	/**
	 * DC values come as CompositeArray, one entry set for each input, while getDCPower gives one
	 * total measurement.
	 */
	public CompositeArray getDCVoltages() throws Exception;

	public CompositeArray getDCCurrents() throws Exception;
	
	public CompositeArray getDCPowerPerString() throws Exception;
	
	public CompositeMeasurement getDCPower() throws Exception;
	
	// operating mode information

	public PVOpMode[] getAvailableOperatingModes() throws Exception;

	/**
	 * This interface has no setter for the operating mode or the inverter state; both can only be
	 * read.
	 */
	public PVOpMode getCurrentOperatingMode() throws Exception;

	public PVInverterState[] getAvailableInverterStates() throws Exception;

	public PVInverterState getCurrentInverterState() throws Exception;

	// IEC61850 inverter nameplates

	public String getInverterName() throws Exception;

	public LNPL getInverterLogicalNameplate() throws Exception;

	public PNPL getInverterPhysicalNameplate() throws Exception;

	public HLTH getInverterHealth() throws Exception;

	public CompositeMeasurement getInverterRuntime() throws Exception;

	public CompositeMeasurement getInverterFeedTime() throws Exception;

	public int getNumGridConnects() throws Exception;

	public CompositeBoolean isGridBreakerClosed() throws Exception;

	public CompositeMeasurement getInverterTempDerating() throws Exception;

	/**
	 * The parameter is named activepowerpercent; getPacLimit is the read side and returns a
	 * CompositeMeasurement, not the raw double.
	 */
	public void setPacLimit(double activepowerpercent) throws Exception;

	public CompositeMeasurement getPacLimit() throws Exception;

	/**
	 * Read back through getQSetpoint, which returns a CompositeMeasurement.
	 */
	public void setQ(double q) throws Exception;

	public CompositeMeasurement getQSetpoint() throws Exception;
}
