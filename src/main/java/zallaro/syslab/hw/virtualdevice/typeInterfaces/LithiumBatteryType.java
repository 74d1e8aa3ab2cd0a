/*
 * Declares what a virtual lithium-ion battery device offers to callers. It covers the battery
 * itself, the inverter tied to it, the AC side and the battery management readings. Every method
 * declares throws Exception, so even a plain getter call must handle a checked failure. Rated
 * values come back as bare doubles, live readings as CompositeMeasurement or CompositeBoolean
 * wrappers, and three-phase quantities as DELV and WYEA. The AC setters (setP, setQ, setU, setf)
 * and the DC setters (setPdc, setUdc, setIdc) return no value, so the only way to confirm a
 * setpoint is to read state back through the getters.
 */
package zallaro.syslab.hw.virtualdevice.typeInterfaces;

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
 * Interface class for Lithium-Ion Battery systems
 */

public interface LithiumBatteryType {

	// Basic values and functions
	public CommonDeviceConfig getNodeConfiguration() throws Exception;
	/**
	 * The battery reports its own name, nameplates and health, and the inverter has a parallel set
	 * further down, so code that wants both components must query each one.
	 */
	public String getBatteryName() throws Exception;
	public LNPL getBatteryLogicalNameplate() throws Exception;
	public PNPL getComponentPhysicalNameplate() throws Exception;
	public HLTH getBatteryHealth() throws Exception;
	
	public GPSL getGPSLocation() throws Exception;
	  
	// Rated values
    public double getRatedP() throws Exception;
    /**
     * Like getRatedP above, every rated value through getRatedRoundtripEff is a bare double with
     * no quality or timestamp wrapper, unlike the CompositeMeasurement readings.
     */
    public double getRatedQ() throws Exception;
    public double getRatedS() throws Exception;
    public double getRatedU() throws Exception;
    public double getRatedf() throws Exception;
    public double getRatedUdc() throws Exception;
    public double getRatedCapacity() throws Exception;
    public double getRatedAncillaryConsumption() throws Exception;
    public double getRatedOperatingTemp() throws Exception;
    public double getRatedRoundtripEff() throws Exception;

    /**
     * Events and alarms come as count and array pairs made by separate calls, and nothing in this
     * contract ties one call's count to the next call's array length, so loop over the returned
     * array's own length.
     */
    public int getNumberOfEvents() throws Exception;
    public EVNT[] getEvents() throws Exception;
    public int getNumberOfAlarms() throws Exception;
    public ALRM[] getAlarms() throws Exception;
    public int getNumberOfUnacknowledgedAlarms() throws Exception;
    public ALRM[] getUnacknowledgedAlarms() throws Exception;
    /**
     * Takes the same ALRM type that getAlarms and getUnacknowledgedAlarms return, so a caller can
     * pass back an array it has just read.
     */
    public void acknowledgeAlarms(ALRM[] alarms) throws Exception;

    /**
     * getAvailableOperatingModes gives the BattOpMode values a caller would choose from before
     * calling setOperatingMode.
     */
    public BattOpMode[] getAvailableOperatingModes() throws Exception;
    public BattOpMode getOperatingMode() throws Exception;
    public void setOperatingMode(BattOpMode mode) throws Exception;
	  	
	/**
	 * Query if algorithms indicate charging is possible.
	 * @return  Returns if charging is currently possible (or not)
	 */
	public CompositeBoolean isChargePossible() throws Exception;
	
	/** 
	 * Query if algorithms indicate discharging is possible.
	 * @return  Returns if discharging is currently possible (or not)
	 */
	public CompositeBoolean isDischargePossible() throws Exception;
	
	/**
	 * Query if the system has an active power setpoint
	 * @return Returns true/false
	 */
	public boolean isPSetpointEnabled() throws Exception;
	/**
	 * Query if the system has a reactive power setpoint
	 * @return Returns true/false
	 */
	public boolean isQSetpointEnabled() throws Exception;
	/**
	 * Query if the system has a self-contained voltage setpoint
	 * @return Returns true/false
	 */
	public boolean isUSetpointEnabled() throws Exception;
	/**
	 * Query if the system has a self-contained Frequency setpoint
	 * @return Returns true/false
	 */
	public boolean isfSetpointEnabled() throws Exception;
	  
	/**
	 * Operating state has getters only here: unlike the operating mode, this contract offers no
	 * setter for LithiumBatteryState.
	 */
	public LithiumBatteryState[] getAvailableOperatingStates() throws Exception;
    public LithiumBatteryState getOperatingState() throws Exception;
	
	/**
	 * Start the battery system.
	 */
	public void startBattery() throws Exception;
	
	/**
	 * Stop the battery system.
	 */
	public void stopBattery() throws Exception;
	
	/**
	 * Set the active power setpoint.
	 */
	public void setP(double p) throws Exception;
	/**
	 * Set the reactive power setpoint.
	 */
	public void setQ(double q) throws Exception;
	/**
	 * Set the voltage setpoint.
	 */
	public void setU(double u) throws Exception;
	/**
	 * Set the frequency setpoint.
	 */
	public void setf(double f) throws Exception;
	
	
	 // Inverter connected to the Battery
   public String getInverterName() throws Exception;
   public LNPL getInverterLogicalNameplate() throws Exception;
   public PNPL getInverterPhysicalNameplate() throws Exception;
   public HLTH getInverterHealth() throws Exception;
   
   /**
    * Returned as a bare double, while the DC bus readings below are CompositeMeasurement values.
    */
   public double getInverterUdcLimit() throws Exception;
   
   public CompositeMeasurement getDCBusVoltage() throws Exception;
   public CompositeMeasurement getDCBusVoltageInt() throws Exception;
   public CompositeMeasurement getDCBusPower() throws Exception;
   public CompositeMeasurement getDCCurrent() throws Exception;
   
     
   /**
    * Lets a caller compare the setpoints in effect against the values it passed to setIdc and
    * setUdc.
    */
   public CompositeMeasurement getIDCActualSetPoint() throws Exception;
   public CompositeMeasurement getVDCActualSetPoint() throws Exception;
   
   public CompositeMeasurement getInverterTemp() throws Exception;
   
   /**
    * Inverter mode comes back as a CompositeMeasurement, not as an enum like BattOpMode.
    */
   public CompositeMeasurement getInverterMode() throws Exception;
   
   /**
    * A raw int, and this interface gives no meaning to its individual bits.
    */
   public int getBMSErrorFlags() throws Exception;

   /**
    * These DC-side setpoints are separate from the AC-side setP, setQ, setU and setf above.
    */
   public void setPdc(double pdc) throws Exception;
   public void setUdc(double udc) throws Exception;
   public void setIdc(double idc) throws Exception;
   
   public double getInverterIdLimit() throws Exception;
   public double getInverterIcLimit() throws Exception;
   
   public double getInverterOPIdschgLim() throws Exception;
   public double getInverterOPIchgmax() throws Exception;
   public double getInverterOPVoltmin() throws Exception;
   public double getInverterOPVoltmax() throws Exception;
  
   public CompositeBoolean isDCBreakerClosed() throws Exception;
  
   
   // AC Side Measurements
   public CompositeMeasurement getACActivePower() throws Exception;
   public CompositeMeasurement getACReactivePower() throws Exception;
   public CompositeMeasurement getACFrequency() throws Exception;

   /**
    * Voltages come as a delta (phase-to-phase) set and currents as a wye (per-phase) set,
    * following the IEC 61850 common data classes.
    */
   public DELV getACVoltages() throws Exception;
   public WYEA getACCurrents() throws Exception;
   
   // Energy counters
   public CompositeMeasurement getActiveEnergyImport(int index) throws Exception;
   /**
    * Energy counters are chosen by an int index, and this contract does not define which counter
    * each index selects. The VRB battery contract selects the same counters by a String key
    * instead.
    */
   public CompositeMeasurement getActiveEnergyExport(int index) throws Exception;
   public CompositeMeasurement getReactiveEnergyImport(int index) throws Exception;
   public CompositeMeasurement getReactiveEnergyExport(int index) throws Exception;
   
   // BMS Measurements
   public CompositeMeasurement getSOC() throws Exception;
   public CompositeMeasurement getSOH() throws Exception;
   public CompositeMeasurement getBMSDCVoltage() throws Exception;
   public CompositeMeasurement getBMSDCCurrent() throws Exception;
   
   public CompositeMeasurement getRemainingCapacity() throws Exception;
   /**
    * Charge and discharge limits are live CompositeMeasurement readings, unlike the fixed double
    * limits the inverter reports.
    */
   public CompositeMeasurement getChargeLimit() throws Exception;
   public CompositeMeasurement getDischargeLimit() throws Exception;
   
   // Battery upper and lower voltage limits
   public CompositeMeasurement getBatteryUDCHiLimit() throws Exception;
   public CompositeMeasurement getBatteryUDCLoLimit() throws Exception;
   
   // Battery temperatures
   public CompositeMeasurement getBatteryTemp() throws Exception;
   public CompositeMeasurement getMaxCellTemp() throws Exception;
   public CompositeMeasurement getMinCellTemp() throws Exception;
   
   public CompositeMeasurement getMaxCellVoltage() throws Exception;
   public CompositeMeasurement getMinCellVoltage() throws Exception;

   public int getNumModules() throws Exception;
   /**
    * This interface sets no rule linking the serial, parallel and total counts, so code that
    * multiplies them should check the product against the totals it reads.
    */
   public int getNumSerialModules() throws Exception;
   public int getNumParallelModules() throws Exception;
   public int getNumModulesPerString() throws Exception;
   public int getNumCells() throws Exception;
   public int getNumSerialCells() throws Exception;
   public int getNumParallelCells() throws Exception;
   public int getNumCellsPerString() throws Exception;
   
   
   public CompositeArray getModuleVoltages() throws Exception;
   /**
    * Cells come as a two-dimensional array, while modules come as a flat CompositeArray.
    */
   public Composite2DArray getCellVoltages() throws Exception;
   public CompositeArray getModuleTemps() throws Exception;
   public Composite2DArray getCellTemperatures() throws Exception;
   public CompositeMeasurement getAncillaryConsumption() throws Exception;

   public String[] getTempChannels() throws Exception;
   /**
    * The channel argument is a String, and getTempChannels lists those channel names.
    */
   public CompositeMeasurement getTempReading(String channel) throws Exception;
   
}
