/*
 * Declares what a client of a diesel generator set offers: identity, nameplates, health and
 * location, events and alarms, ratings, genset and running modes, breaker control, setpoints, and
 * electrical, engine and fuel readings. The methods are grouped by part of the set: the genset
 * itself, its fuel system, engine, generator breaker and controller. The genset, fuel system,
 * engine and breaker groups each have their own name, logical nameplate, physical nameplate and
 * health getter. Every method declares throws Exception, so each caller must catch or pass on
 * failures from the implementation behind it.
 */
package zallaro.syslab.comm.typebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.GMode;
import zallaro.syslab.model.devices.RMode;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

public interface DEIFDieselGenset
{
    /**Common properties*/
    public CommonDeviceConfig getNodeConfiguration() throws Exception;
    public String getGensetName() throws Exception;
    public LNPL getGensetLogicalNameplate() throws Exception;
    public PNPL getGensetPhysicalNameplate() throws Exception;
    public HLTH getGensetHealth() throws Exception;
    public GPSL getGPSLocation() throws Exception;
    /**
     * The count and the array come from separate calls, and nothing in the signatures ties the
     * count to the length of the returned array.
     */
    public int getNumberOfEvents() throws Exception;
    public EVNT[] getEvents() throws Exception;
    public int getNumberOfAlarms() throws Exception;
    public ALRM[] getAlarms() throws Exception;
    /**
     * The unacknowledged count and array are separate calls, just like the plain alarm pair above.
     */
    public int getNumberOfUnacknowledgedAlarms() throws Exception;
    public ALRM[] getUnacknowledgedAlarms() throws Exception;
    /**
     * Takes the alarms to acknowledge as an array, for example one returned by
     * getUnacknowledgedAlarms; the signature does not define what happens for a null or empty
     * array.
     */
    public void acknowledgeAlarms(ALRM[] alarms) throws Exception;
    /**
     * The ratings are plain doubles, not composite measurements, and the signatures do not state
     * their units.
     */
    public double getRatedP() throws Exception;
    public double getRatedQ() throws Exception;
    public double getRatedS() throws Exception;
    public double getRatedU() throws Exception;
    public double getRatedf() throws Exception;
    
    /**Genset specific*/
    /**Genset operating mode*/
    public GMode[] getAvailableGensetModes() throws Exception;
    public GMode getCurrentGensetMode() throws Exception;
    public void setGensetMode(GMode mode) throws Exception;
    
    /**
     * Returns a CompositeBoolean rather than a bare boolean, like the other state queries in this
     * interface.
     */
    public CompositeBoolean isGensetSynchronized() throws Exception;
    public CompositeBoolean isGeneratorBreakerClosed() throws Exception;
    /**
     * The open and close commands return nothing, so a caller sees the breaker position only
     * through isGeneratorBreakerClosed.
     */
    public void openGB() throws Exception;
    public void closeGB() throws Exception;
    
    /**
     * The active and reactive energy counters are separate getters from the import and export
     * energy getters at the end of the interface.
     */
    public CompositeMeasurement getActiveEnergyCounter() throws Exception;
    public CompositeMeasurement getReactiveEnergyCounter() throws Exception;
    
    /**Genset running modes*/
    public RMode[] getAvailableRunningModes() throws Exception;
    public RMode getCurrentRunningMode() throws Exception;
    public void setRunningMode(RMode mode) throws Exception;
    /**
     * Each target setpoint takes a plain double, and the signature does not say its unit or its
     * allowed range.
     */
    public void setTargetActivePower(double p) throws Exception;
    public void setTargetFrequency(double f) throws Exception;
    public void setTargetReactivePower(double q) throws Exception;
    public void setTargetCosPhi(double cosPhi) throws Exception;
    /**
     * Returns a plain boolean, while isSynchronising below returns a CompositeBoolean.
     */
    public boolean canSynchronise() throws Exception;
    public CompositeMeasurement getAngularDifference() throws Exception;
    public CompositeMeasurement getVoltageDifference() throws Exception;
    public CompositeMeasurement getFreqDifference() throws Exception;
    public CompositeBoolean isSynchronising() throws Exception;
    public void setTargetVoltage(double u) throws Exception;
    
    
    /**Fuel System*/
    public String getFuelSystemName() throws Exception;
    public LNPL getFuelSystemLogicalNameplate() throws Exception;
    public PNPL getFuelSystemPhysicalNameplate() throws Exception;
    public HLTH getFuelSystemHealth() throws Exception;
    public double getFuelTankCapacity() throws Exception;
    public CompositeMeasurement getFuelLevel() throws Exception;
              
    /**Genset engine*/
    public String getEngineName() throws Exception;
    public LNPL getEngineLogicalNameplate() throws Exception;
    public PNPL getEnginePhysicalNameplate() throws Exception;
    public HLTH getEngineHealth()throws Exception;
    public CompositeMeasurement getEngineRuntime() throws Exception;
    public CompositeMeasurement getOilPressure() throws Exception;
    public CompositeMeasurement getWaterTemperature() throws Exception;
    public CompositeMeasurement getEngineRPM() throws Exception;
    
    public void startGenset() throws Exception;
    public void stopGenset() throws Exception;
    public CompositeBoolean isGensetRunning() throws Exception;
    
    public CompositeMeasurement getSupplyVoltage() throws Exception;
    
    /**Genset breaker*/
    public String getGeneratorBreakerName() throws Exception;
    public LNPL getGenBreakerLogicalNameplate() throws Exception;
    public PNPL getGenBreakerPhysicalNameplate() throws Exception;
    public HLTH getGeneratorBreakerHealth() throws Exception;
      
    /**Genset Controller*/
    public CompositeMeasurement getActivePower() throws Exception;
    public CompositeMeasurement getReactivePower() throws Exception;
    public CompositeMeasurement getGensetCosPhi() throws Exception;
    public CompositeMeasurement getGensetFrequency() throws Exception;
    public CompositeMeasurement getBusbarFrequency() throws Exception;
    public DELV getGensetInterphaseVoltages() throws Exception;
    public DELV getBusbarInterphaseVoltages() throws Exception;
    public WYEA getGensetPhaseCurrents() throws Exception;
    
    /**
     * The frequency controller getters return plain doubles, but the power controller getters
     * below return CompositeMeasurement, so code reading both must handle both shapes.
     */
    public double getFrequencyControllerDB() throws Exception;
    public double getFrequencyControllerKp() throws Exception;
    public double getFrequencyControllerKi() throws Exception;
    public double getFrequencyControllerSetpoint() throws Exception;
    public void setFrequencyControllerDB(double db) throws Exception;
    public void setFrequencyControllerKp(double kp) throws Exception;
    public void setFrequencyControllerKi(double ki) throws Exception;
    public void setFrequencyControllerSetpoint(double setpoint) throws Exception;
    
    /**
     * The power controller has setters for DB, Kp and Ki but no setpoint pair, unlike the
     * frequency controller.
     */
    public void setPowerControllerDB(double db) throws Exception;
    public void setPowerControllerKp(double kp) throws Exception;
    public void setPowerControllerKi(double ki) throws Exception;
    public CompositeMeasurement getPowerControllerDB() throws Exception;
    public CompositeMeasurement getPowerControllerKp() throws Exception;
    public CompositeMeasurement getPowerControllerKi() throws Exception;
    
    /**Export/import */
    public CompositeMeasurement getActiveEnergyImport() throws Exception;
    public CompositeMeasurement getActiveEnergyExport() throws Exception;
    public CompositeMeasurement getReactiveEnergyImport() throws Exception;
    public CompositeMeasurement getReactiveEnergyExport() throws Exception;
}
