/*
 * Declares a client for a wind turbine: identity and health, events and alarms, power and energy
 * readings, start and stop, and readings from the rotor, generator, power electronics and nacelle.
 * The rotor and the generator each have their own name, nameplate and health getters next to the
 * turbine-level ones. Every method declares throws Exception.
 */
package zallaro.syslab.comm.typebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.WindTurbineState;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

public interface GaiaWindTurbine {
    public CommonDeviceConfig getNodeConfiguration() throws Exception;
    public String getWTGSName() throws Exception;
    public LNPL getWTGSLogicalNameplate() throws Exception;
    public PNPL getWTGSPhysicalNameplate() throws Exception;
    public HLTH getWTGSHealth() throws Exception;
    public GPSL getGPSLocation() throws Exception;
    /**
     * The event and alarm methods follow the same pattern as the genset interface: separate count
     * and array calls, and acknowledgement by passing the alarms back.
     */
    public int getNumberOfEvents() throws Exception;
    public EVNT[] getEvents() throws Exception;
    public int getNumberOfAlarms() throws Exception;
    public ALRM[] getAlarms() throws Exception;
    public int getNumberOfUnacknowledgedAlarms() throws Exception;
    public ALRM[] getUnacknowledgedAlarms() throws Exception;
    /**
     * The signature does not define the result for a null or empty alarm array.
     */
    public void acknowledgeAlarms(ALRM[] alarms) throws Exception;
    
    /**Electrical measurements*/
    public CompositeMeasurement getActivePower() throws Exception;
    public CompositeMeasurement getReactivePower() throws Exception;    
    /**
     * The energy import and export are four separate CompositeMeasurement getters.
     */
    public CompositeMeasurement getActiveEnergyImport() throws Exception;
    public CompositeMeasurement getActiveEnergyExport() throws Exception;
    public CompositeMeasurement getReactiveEnergyImport() throws Exception;
    public CompositeMeasurement getReactiveEnergyExport() throws Exception;

    /**Turbine operation*/
    public WindTurbineState getTurbineStatus() throws Exception;
    public void startTurbine() throws Exception;
    public void stopTurbine() throws Exception;
    
    /**Rotor properties*/
    public String getRotorName() throws Exception;
    public LNPL getRotorLogicalNameplate() throws Exception;
    public PNPL getRotorPhysicalNameplate() throws Exception;
    public HLTH getRotorHealth() throws Exception;
    /**
     * The rotor speed and the generator speed are separate readings, each under its own part
     * group.
     */
    public CompositeMeasurement getRotorRPM() throws Exception;
    
    /**Generator properties*/
    public String getGeneratorName() throws Exception;
    public LNPL getGeneratorLogicalNameplate() throws Exception;
    public PNPL getGeneratorPhysicalNameplate() throws Exception;
    public HLTH getGeneratorHealth() throws Exception;
    public CompositeMeasurement getGeneratorRPM() throws Exception;
    
    /**Power electronics properties*/
    public DELV getInterphaseVoltages() throws Exception;   
    
    /**OUTSIDE nacelle*/
    /**Environment*/   
    public CompositeMeasurement getTemperatureOutsideNacelle() throws Exception;
    /**
     * The nacelle environment and position readings are each a single CompositeMeasurement.
     */
    public CompositeMeasurement getWindspeedOutsideNacelle() throws Exception;
    public CompositeMeasurement getAirPressure() throws Exception;
    
     /**INSIDE nacelle*/
    /**Misc*/   
    public CompositeMeasurement getYawAngle() throws Exception;
    public CompositeMeasurement getCableWindup() throws Exception;
}
