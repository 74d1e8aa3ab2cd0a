/*
 * Declares what a virtual stepped dump load offers. Power is set either as a double through setP
 * and setQ, or as an int number of increments through setPRaw and setQRaw, alongside getPStep and
 * getQStep. P and Q can each follow frequency and voltage characteristics held as LookupTable
 * objects. Each table has a getter, a setter and a matching getInstantaneous_ reading. Every
 * method declares throws Exception.
 */
package zallaro.syslab.hw.virtualdevice.typeInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.LoadOpMode;
import zallaro.syslab.model.devices.LookupTable;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * Interface class for Stepped Dumpload systems
 */

public interface SteppedDumploadType {
	// Basic values and functions
	public CommonDeviceConfig getNodeConfiguration() throws Exception;
	public String getComponentName() throws Exception;
	public LNPL getComponentLogicalNameplate() throws Exception;
	public PNPL getComponentPhysicalNameplate() throws Exception;
  

	public HLTH getComponentHealth() throws Exception;
    public GPSL getGPSLocation() throws Exception;
	  
        // Load characteristics
    public boolean isResistiveLoad() throws Exception;
    /**
     * Each load characteristic is its own boolean, and the interface does not stop more than one
     * of them from being true at once.
     */
    public boolean isCapacitiveLoad() throws Exception;
    public boolean isInductiveLoad() throws Exception;
    
    /**
     * These flags tell a caller whether setP or setQ applies to this load.
     */
    public boolean isPControllable() throws Exception;
    public boolean isQControllable() throws Exception;
        
    public double getRatedP() throws Exception;
    public double getRatedQ() throws Exception;

    /**
     * Response times are bare doubles, and this interface states no unit for them.
     */
    public double getPResponseTime() throws Exception;
    public double getQResponseTime() throws Exception;

    public double getPStep() throws Exception;
    public double getQStep() throws Exception;
    
    public LoadOpMode[] getAvailableOperatingModes() throws Exception;
    
    public LoadOpMode getActiveOperatingMode() throws Exception;
    
    /**
     * Returns a boolean, unlike the void setP and setQ, so a caller can check whether the mode was
     * accepted.
     */
    public boolean setActiveOperatingMode(LoadOpMode loMo) throws Exception;
    
// measurements    
    public CompositeMeasurement getACActivePower() throws Exception;
    public CompositeMeasurement getACReactivePower() throws Exception;
    public CompositeMeasurement getACFrequency() throws Exception;
    public DELV getACVoltages() throws Exception;
    /**
     * Named getPhaseCurrents here, while the battery and PV contracts call the same WYEA reading
     * getACCurrents.
     */
    public WYEA getPhaseCurrents() throws Exception;


    // setpoints
    public void setP(double p) throws Exception;
    public void setQ(double q) throws Exception;
	
    /**
     * Read back the setpoints given through setP and setQ or their raw step versions.
     */
    public CompositeMeasurement getPSetpoint() throws Exception;
    public CompositeMeasurement getQSetpoint() throws Exception;
	

// Abstract characteristics handling methods
    /**
     * Get specified characteristics of the dump load.
     *   
     * @return the found characteristics (if any)
     */
    public LookupTable getP_f_Characteristics() throws Exception;
    public LookupTable getP_U_Characteristics() throws Exception;
    public LookupTable getQ_f_Characteristics() throws Exception;
    public LookupTable getQ_U_Characteristics() throws Exception;
    /**
     * There are four tables, one for each pairing of P or Q with frequency or voltage, and each
     * has its own getter and setter.
     */
    public void setP_f_Characteristics(LookupTable table) throws Exception;
    public void setP_U_Characteristics(LookupTable table) throws Exception;
    public void setQ_f_Characteristics(LookupTable table) throws Exception;
    public void setQ_U_Characteristics(LookupTable table) throws Exception;
    
    
    /**
     * Each droop reading comes back as a CompositeMeasurement, separate from the LookupTable that
     * defines it.
     */
    public CompositeMeasurement getInstantaneous_P_f_Droop() throws Exception;
    public CompositeMeasurement getInstantaneous_P_U_Droop() throws Exception;
    public CompositeMeasurement getInstantaneous_Q_f_Droop() throws Exception;
    public CompositeMeasurement getInstantaneous_Q_U_Droop() throws Exception;
    
    
    // Raw setpoints given as step increments
    public void setPRaw(int increment) throws Exception;
    /**
     * Takes a count of step increments as an int, not a power value.
     */
    public void setQRaw(int increment) throws Exception;
    
    }
