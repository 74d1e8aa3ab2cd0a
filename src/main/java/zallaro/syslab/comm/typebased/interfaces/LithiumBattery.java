/*
 * Declares what a lithium battery system with its inverter must offer to callers: nameplates and
 * ratings, events and alarms, operating modes and states, setpoint writes, and AC, DC and
 * per-module and per-cell readings. Ratings and limits come back as plain doubles, while live
 * readings come back as CompositeMeasurement, CompositeBoolean or array wrappers. Every method
 * declares throws Exception, so even a plain getter can fail and the caller must handle it. Reads
 * and writes come in matching groups, such as the operating-mode getters with setOperatingMode and
 * the setpoint-enabled flags with setP, setQ, setU and setf.
 */
package zallaro.syslab.comm.typebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.Composite2DArray;
import zallaro.syslab.model.CompositeArray;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.BattOpMode;
import zallaro.syslab.model.devices.LithiumBatteryState;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * This interface defines the commmon special functions of lithium batteries
 *
 */
public interface LithiumBattery {

	/// DEVICE SPECIFIC FUNCTIONS ///

	public CommonDeviceConfig getNodeConfiguration() throws Exception;	

	// IEC 61850 device nameplates

	public String getBatteryName() throws Exception;

	/**
	 * Battery-side nameplates and health; the inverter has its own separate set further down, so
	 * the two are queried apart.
	 */
	public LNPL getBatteryLogicalNameplate() throws Exception;

	public PNPL getBatteryPhysicalNameplate() throws Exception;

	public HLTH getBatteryHealth() throws Exception;

	public GPSL getGPSLocation() throws Exception;

	/**
	 * Ratings are bare doubles with no wrapper, unlike the live measurements further down.
	 */
	public double getRatedP() throws Exception;

	public double getRatedQ() throws Exception;

	public double getRatedS() throws Exception;
	
	public double getRatedU() throws Exception;
	
	public double getRatedf() throws Exception;
	
	public double getRatedUdc() throws Exception;

	public double getRatedCapacity() throws Exception;

	public double getRatedAncillaryConsumption() throws Exception;

	public double getRatedOperatingTemp() throws Exception;

	public double getRatedRTEff() throws Exception;

	// IEC 61850 events and alarms

	public int getNumberOfEvents() throws Exception;

	/**
	 * The count and the array come from two separate calls, so a caller that needs them to agree
	 * should use the array's own length.
	 */
	public EVNT[] getEvents() throws Exception;

	public int getNumberOfAlarms() throws Exception;

	public ALRM[] getAlarms() throws Exception;

	public int getNumberOfUnacknowledgedAlarms() throws Exception;

	/**
	 * Returns the same ALRM type that acknowledgeAlarms accepts, so this result can be passed
	 * straight back to it.
	 */
	public ALRM[] getUnacknowledgedAlarms() throws Exception;

	public void acknowledgeAlarms(ALRM[] alarms) throws Exception;

	// Battery and battery inverter operating modes and parameters

	public BattOpMode[] getAvailableOperatingModes() throws Exception;

	/**
	 * Read side of setOperatingMode; getAvailableOperatingModes gives the values a caller can
	 * compare against before writing.
	 */
	public BattOpMode getCurrentOperatingMode() throws Exception;

	public void setOperatingMode(BattOpMode mode) throws Exception;

	/**
	 * Charge and discharge blocks come back as CompositeBoolean, while the setpoint-enabled flags
	 * below are plain booleans.
	 */
	public CompositeBoolean isChargeBlocked() throws Exception;

	public CompositeBoolean isDischargeBlocked() throws Exception;

	/**
	 * There is one flag for each setpoint quantity, matching the four writers setP, setQ, setU and
	 * setf.
	 */
	public boolean isPSetpointEnabled() throws Exception;

	public boolean isQSetpointEnabled() throws Exception;

	public boolean isUSetpointEnabled() throws Exception;
	
	public boolean isfSetpointEnabled() throws Exception;

	public LithiumBatteryState[] getAvailableOperatingStates() throws Exception;

	/**
	 * States use LithiumBatteryState, a different type from BattOpMode, so a mode can't be passed
	 * where a state is expected.
	 */
	public LithiumBatteryState getCurrentOperatingState() throws Exception;

	public void startBattery() throws Exception;

	public void stopBattery() throws Exception;

	/**
	 * Each setter takes one double and returns nothing, so a caller learns whether a write took
	 * effect only from an exception or a later read.
	 */
	public void setP(double p) throws Exception;

	public void setQ(double q) throws Exception;

	public void setU(double u) throws Exception;
	
	public void setf(double f) throws Exception;

	public String getInverterName() throws Exception;

	public LNPL getInverterLogicalNameplate() throws Exception;

	public PNPL getInverterPhysicalNameplate() throws Exception;

	public HLTH getInverterHealth() throws Exception;
	
	public double getInverterUDCLimit() throws Exception;

	// DC/DC-converter health

	public CompositeMeasurement getDCVoltage() throws Exception;

	public CompositeMeasurement getDCVoltageInt() throws Exception;

	public CompositeMeasurement getDCPower() throws Exception;

	public CompositeMeasurement getDCCurrent() throws Exception;

	public CompositeMeasurement getIDCActualSetPoint() throws Exception;

	public CompositeMeasurement getVDCActualSetPoint() throws Exception;

	public CompositeMeasurement getInverterTemp() throws Exception;

	public CompositeMeasurement getInverterMode() throws Exception;

	/**
	 * Returns the BMS error state as one int rather than as ALRM objects, so it sits outside the
	 * alarm getters and acknowledgeAlarms.
	 */
	public int getBMSErrorFlags() throws Exception;

	/**
	 * DC-side setpoints, declared apart from the AC-side setP and setQ; each takes a single
	 * double.
	 */
	public void setPdc(double pdc) throws Exception;

	public void setUdc(double udc) throws Exception;

	public void setIdc(double idc) throws Exception;

	/**
	 * Like the ratings, these inverter limits are bare doubles rather than CompositeMeasurement.
	 */
	public double getInverterDCVoltageLimit() throws Exception;
	
	public double getInverterDischargeCurrentLimit() throws Exception;
	
	public double getInverterChargeCurrentLimit() throws Exception;
	
	public double getInverterOPIdschgLim() throws Exception;
	
	public double getInverterOPIchgmax() throws Exception;
	
	public double getInverterOPVoltmin() throws Exception;
	
	public double getInverterOPVoltmax() throws Exception;

	// AC-side inverter health

	public CompositeBoolean isDCContactorClosed() throws Exception;

	/**
	 * The single-value AC readings are CompositeMeasurement, while the three-phase voltages and
	 * currents come back as DELV and WYEA objects.
	 */
	public CompositeMeasurement getACActivePower() throws Exception;

	public CompositeMeasurement getACReactivePower() throws Exception;

	public CompositeMeasurement getACFrequency() throws Exception;

	public DELV getACVoltages() throws Exception;

	public WYEA getACCurrents() throws Exception;

	/**
	 * Energy is split into import and export counters for both active and reactive energy, four
	 * getters in all.
	 */
	public CompositeMeasurement getActiveEnergyImport() throws Exception;

	public CompositeMeasurement getActiveEnergyExport() throws Exception;

	public CompositeMeasurement getReactiveEnergyImport() throws Exception;

	public CompositeMeasurement getReactiveEnergyExport() throws Exception;

	// Battery system health (DC side)

	public CompositeMeasurement getSOC() throws Exception;

	public CompositeMeasurement getSOH() throws Exception;

	public CompositeMeasurement getBMSDCVoltage() throws Exception;

	public CompositeMeasurement getBMSDCCurrent() throws Exception;

	public CompositeMeasurement getCapRemaining() throws Exception;

	public CompositeMeasurement getChargeLimit() throws Exception;

	public CompositeMeasurement getDischargeLimit() throws Exception;

	public CompositeMeasurement getBatteryUDCHiLimit() throws Exception;

	public CompositeMeasurement getBatteryUDCLoLimit() throws Exception;

	public CompositeMeasurement getBatteryTemp() throws Exception;

	public CompositeMeasurement getMaxCellTemp() throws Exception;

	public CompositeMeasurement getMinCellTemp() throws Exception;

	public CompositeMeasurement getMaxCellVoltage() throws Exception;

	public CompositeMeasurement getMinCellVoltage() throws Exception;

	/**
	 * The layout counts are plain ints and are separate from the voltage and temperature arrays
	 * further down.
	 */
	public int getNumModules() throws Exception;

	public int getModulesInSeries() throws Exception;

	public int getModulesInParallel() throws Exception;

	public int getModulesPerString() throws Exception;
	
	public int getNumCells() throws Exception;
	
	public int getCellsInSeries() throws Exception;
	
	public int getCellsInParallel() throws Exception;

	public int getCellsPerString() throws Exception;
	
	/**
	 * Module values come as a one-dimensional CompositeArray, while the cell getters return
	 * Composite2DArray.
	 */
	public CompositeArray getModuleVoltages() throws Exception;

	public Composite2DArray getCellVoltages() throws Exception;

	public CompositeArray getModuleTemps() throws Exception;

	public Composite2DArray getCellTemps() throws Exception;
	
	public CompositeMeasurement getAncillaryConsumption() throws Exception;

	/**
	 * Returns names as Strings, and getTemperatureReading takes a String type argument, so these
	 * two calls are used together.
	 */
	public String[] getTemperatureChannels() throws Exception;

	public CompositeMeasurement getTemperatureReading(String type) throws Exception;
	
}
