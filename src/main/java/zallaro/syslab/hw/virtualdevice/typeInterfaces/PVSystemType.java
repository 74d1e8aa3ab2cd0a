/*
 * Declares what a virtual photovoltaic system offers, with the overall system and its grid
 * inverter reported separately. Every method declares throws Exception. Live readings come back as
 * CompositeMeasurement or CompositeArray, and rated quantities as bare doubles. Control is narrow:
 * setPacLimit and setQ are the only setters, and each has a getter that reads the setpoint in
 * effect.
 */
package zallaro.syslab.hw.virtualdevice.typeInterfaces;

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
 * Interface class for photo voltaic systems
 */

public interface PVSystemType 
{
    // CommonDeviceConfig
    public CommonDeviceConfig getNodeConfiguration() throws Exception;

    // PV system
    public String getSystemName() throws Exception;
    public LNPL getSystemLogicalNameplate() throws Exception;
    public PNPL getSystemPhysicalNameplate() throws Exception;
    public HLTH getSystemHealth() throws Exception;
    public GPSL getSystemLocation() throws Exception;
    
    // generic alarm list and event handling
    public int getNumberOfEvents() throws Exception;
    public EVNT[] getEvents() throws Exception;
    /**
     * Counts and arrays are separate calls, so loop over the length of the returned array and not
     * over a count read earlier.
     */
    public int getNumberOfAlarms() throws Exception;
    public ALRM[] getAlarms() throws Exception;
    public int getNumberOfUnacknowledgedAlarms() throws Exception;
    public ALRM[] getUnacknowledgedAlarms() throws Exception;
    /**
     * Takes the same ALRM type that the two alarm getters return.
     */
    public void acknowledgeAlarms(ALRM[] alarms) throws Exception;
                                                                           
    // energy counter
    public CompositeMeasurement getActiveEnergyCounter() throws Exception;
    public CompositeMeasurement getReactiveEnergyCounter() throws Exception;
    /**
     * Unlike the two running counters above, this one is scoped to the current day.
     */
    public CompositeMeasurement getEnergyExportToday() throws Exception;

    // rated quantities
    public double getRatedP() throws Exception;
    public double getRatedQ() throws Exception;
    public double getRatedS() throws Exception;
    public double getRatedU() throws Exception;
    public double getRatedf() throws Exception;
	                                                                         
    // actual quantities
    public CompositeMeasurement getACActivePower() throws Exception;
    public CompositeMeasurement getACReactivePower() throws Exception;
    public CompositeMeasurement getACFrequency() throws Exception;
    public CompositeMeasurement getACPowerFactor() throws Exception;
    public DELV getACVoltages() throws Exception;
    /**
     * Voltages come as a delta set and currents as a wye set, as in the other device contracts.
     */
    public WYEA getACCurrents() throws Exception;
	// DC measurements
    public CompositeArray getDCVoltages() throws Exception;
    /**
     * The DC getters return CompositeArray values, and getDCPower gives a single
     * CompositeMeasurement total.
     */
    public CompositeArray getDCCurrents() throws Exception;
    public CompositeArray getDCPowerPerString() throws Exception;
    public CompositeMeasurement getDCPower() throws Exception;
	
    // control modes
    public PVOpMode[] getAvailableOperatingModes() throws Exception;
    /**
     * Operating mode and inverter state have getters only; this contract offers no way to set
     * either one.
     */
    public PVOpMode getCurrentOperatingMode() throws Exception;
	
	public PVInverterState[] getAvailableInverterStates() throws Exception;
	public PVInverterState getCurrentInverterState() throws Exception;
					
	// Nameplate inverter data
	public String getInverterName() throws Exception;
    public LNPL getInverterLogicalNameplate() throws Exception;
    public PNPL getInverterPhysicalNameplate() throws Exception;
    public HLTH getInverterHealth() throws Exception;

    // actual inverter data
    public CompositeMeasurement getInverterRuntime() throws Exception;
    public CompositeMeasurement getInverterFeedTime() throws Exception;
    /**
     * A plain int count, with no CompositeMeasurement wrapper.
     */
    public int getNumGridConnects() throws Exception;
    public CompositeBoolean isDCBreakerClosed() throws Exception;
    public CompositeMeasurement getInverterTempDerating() throws Exception;
    
    // inverter setpoints
    public void setPacLimit(double limit) throws Exception;
    /**
     * Reads back the limit given to setPacLimit as a CompositeMeasurement.
     */
    public CompositeMeasurement getPacLimit() throws Exception;
    public void setQ(double q) throws Exception;
    /**
     * Reads back the reactive power setpoint given to setQ.
     */
    public CompositeMeasurement getQSetpoint() throws Exception;
    
}
