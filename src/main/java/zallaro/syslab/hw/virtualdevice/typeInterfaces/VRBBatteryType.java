/*
 * Declares what a virtual vanadium redox flow battery offers to callers. It covers identity,
 * alarms, ratings, mode, P/Q/U/f setpoints, inverter and AC readings, as the lithium contract
 * does. It adds flow-specific readings: tank valve positions, tank and ambient temperatures, a
 * reference cell voltage, remaining flood and drain times, and pump state. Every method declares
 * throws Exception. Charge availability is reported in its blocked sense, and energy counters are
 * keyed by String rather than by int.
 */
package zallaro.syslab.hw.virtualdevice.typeInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.BattOpMode;
import zallaro.syslab.model.devices.FlowBatteryPumpState;
import zallaro.syslab.model.devices.FlowBatteryState;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * Interface class for Vanadium Redox Battery systems
 */

public interface VRBBatteryType {
	// Basic values and functions
        // This bundles battery and power technology: DC contactor and converter
        // are included, along with a logical wrapper to make them act as a single
        // unit.
	public CommonDeviceConfig getNodeConfiguration() throws Exception;
	/**
	 * The battery has its own name, nameplates and health, separate from the inverter set below.
	 */
	public String getBatteryName() throws Exception;
        public LNPL getBatteryLogicalNameplate() throws Exception;
        public PNPL getComponentPhysicalNameplate() throws Exception;
	public HLTH getBatteryHealth() throws Exception;
	public GPSL getGPSLocation() throws Exception;
	  
        /**
         * Counts and arrays come from separate calls, so loop over the returned array's own
         * length.
         */
        public int getNumberOfEvents() throws Exception;
        public EVNT[] getEvents() throws Exception;
        public int getNumberOfAlarms() throws Exception;
        public ALRM[] getAlarms() throws Exception;
        public int getNumberOfUnacknowledgedAlarms() throws Exception;
        public ALRM[] getUnacknowledgedAlarms() throws Exception;
        /**
         * Takes the ALRM type returned by the alarm getters.
         */
        public void acknowledgeAlarms(ALRM[] alarms) throws Exception;
          
    public double getRatedP() throws Exception;
    public double getRatedQ() throws Exception;
    public double getRatedS() throws Exception;
    public double getRatedU() throws Exception;
    public double getRatedf() throws Exception;
    /**
     * The rated values stop at capacity; this contract has no DC voltage, ancillary consumption,
     * temperature or efficiency ratings.
     */
    public double getRatedCapacity() throws Exception;
    
    
    
    public BattOpMode[] getAvailableOperatingModes() throws Exception;
    /**
     * Named getCurrentOperatingMode here, while the lithium contract uses getOperatingMode for the
     * same BattOpMode reading.
     */
    public BattOpMode getCurrentOperatingMode() throws Exception;
    /**
     * Set new operating mode.
     */
    public void setOperatingMode(BattOpMode mode) throws Exception;
	/**
	 * These report the blocked sense, the opposite polarity of isChargePossible and
	 * isDischargePossible in the lithium contract, so a check shared between the two contracts
	 * must be inverted.
	 */
	public CompositeBoolean isChargeBlocked() throws Exception;
	public CompositeBoolean isDischargeBlocked() throws Exception;
	  
	public boolean isPSetpointEnabled() throws Exception;
	public boolean isQSetpointEnabled() throws Exception;
	public boolean isUSetpointEnabled() throws Exception;
	public boolean isfSetpointEnabled() throws Exception;
	  
        /**
         * States have getters only; no setter for FlowBatteryState is offered.
         */
        public FlowBatteryState[] getPossibleOperatingStates() throws Exception;
        public FlowBatteryState getOperatingState() throws Exception;
	  
        /**
         * The setters return no value, so confirm a setpoint by reading state back.
         */
        public void setP(double p) throws Exception;
        public void setQ(double q) throws Exception;
        public void setU(double u) throws Exception;
        public void setf(double f) throws Exception;
        
        public String getInverterName() throws Exception;
        public LNPL getInverterLogicalNameplate() throws Exception;
        public PNPL getInverterPhysicalNameplate() throws Exception;
        public HLTH getInverterHealth() throws Exception;
        
        public CompositeMeasurement getDCBusVoltage() throws Exception;
        public CompositeMeasurement getDCBusPower() throws Exception;
        /**
         * Exposes a DC contactor as a CompositeBoolean, while the lithium and PV contracts expose
         * a DC breaker instead.
         */
        public CompositeBoolean isDCContactorClosed()  throws Exception;
                
        public CompositeMeasurement getACActivePower() throws Exception;
        public CompositeMeasurement getACReactivePower() throws Exception;
        public CompositeMeasurement getACFrequency() throws Exception;
        /**
         * Voltages come as a delta set and currents as a wye set.
         */
        public DELV getACVoltages() throws Exception;
        public WYEA getACCurrents() throws Exception;
        public CompositeMeasurement getSOC() throws Exception;
        
        // Send logical signal to turn on the battery
        public void startBattery() throws Exception;
        
        // Send logical signal to turn off the battery system
        public void stopBattery() throws Exception;
        
        // Get energy meter values; the counter is selected by a String key.

        public CompositeMeasurement getActiveEnergyImport(String index) throws Exception;
        /**
         * Selected by a String key, not by an int index as in the lithium and PV contracts.
         */
        public CompositeMeasurement getActiveEnergyExport(String index) throws Exception;
        public CompositeMeasurement getReactiveEnergyImport(String index) throws Exception;
        public CompositeMeasurement getReactiveEnergyExport(String index) throws Exception;
				
	/**
	 * Each tank valve has its own CompositeBoolean.
	 */
	public CompositeBoolean isPosTankValveOpen() throws Exception;
	public CompositeBoolean isNegTankValveOpen() throws Exception;
	
	public CompositeMeasurement getAmbientTemperature() throws Exception;
	public CompositeMeasurement getPosTankTemperature() throws Exception;
	public CompositeMeasurement getNegTankTemperature() throws Exception;
        /**
         * Returned with the temperatures as another CompositeMeasurement.
         */
        public CompositeMeasurement getReferenceCellVoltage() throws Exception;
	
	/**
	 * Remaining flood and drain times are live CompositeMeasurement readings.
	 */
	public CompositeMeasurement getRemainingFloodTime() throws Exception;
	public CompositeMeasurement getRemainingDrainTime() throws Exception;
	
	/**
	 * Pump state is the one reading here returned as a FlowBatteryPumpState value rather than a
	 * composite wrapper.
	 */
	public FlowBatteryPumpState getPumpState() throws Exception;

}
