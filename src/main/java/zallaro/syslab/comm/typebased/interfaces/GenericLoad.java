/*
 * Declares a client for a controllable load. It covers capability flags, ratings, on/off and fan
 * state, and operating modes. It also covers electrical and temperature readings and several ways
 * of setting consumption: constant P and Q, lookup-table characteristics against frequency and
 * voltage, statistical parameters, and timetable schedules. The capability getters are plain
 * booleans and doubles, while live state and readings come back as CompositeBoolean or
 * CompositeMeasurement. Every method declares throws Exception.
 */
package zallaro.syslab.comm.typebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.LoadOpMode;
import zallaro.syslab.model.devices.LookupTable;
import zallaro.syslab.model.devices.Timetable;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

public interface GenericLoad
{
    /**Common properties*/
    public CommonDeviceConfig getNodeConfiguration() throws Exception;
    public String getLoadName() throws Exception;
    public LNPL getLoadLogicalNameplate() throws Exception;
    public PNPL getLoadPhysicalNameplate() throws Exception;
    public HLTH getLoadHealth() throws Exception;
    public GPSL getGPSLocation() throws Exception;
    
    /**Load properties*/
    /**Resistance/reactance*/
    public boolean isResistiveLoad() throws Exception;
    public boolean isReactiveLoad() throws Exception;
    
    /**
     * The P and Q controllability flags are separate, and each has its own response time, step
     * flag, step size and feedback flag below.
     */
    public boolean isPControllable() throws Exception;
    public boolean isQControllable() throws Exception;

    public double getRatedP() throws Exception;
    public double getRatedQ() throws Exception;
    public double getPResponseTime() throws Exception;
    public double getQResponseTime() throws Exception;
    
    public boolean isPStepped() throws Exception;
    public boolean isQStepped() throws Exception;
    
    public double getPStep() throws Exception;
    public double getQStep() throws Exception;
 
    public boolean hasPFeedback() throws Exception;
    public boolean hasQFeedback() throws Exception;
    
    /**
     * Besides the P and Q feedback flags, there are flags for frequency and voltage feedback,
     * temperature measurement and a fan.
     */
    public boolean hasFFeedback() throws Exception;
    public boolean hasUFeedback() throws Exception;
    
    public boolean hasTemperatureMeasurement() throws Exception;
    public boolean hasFan() throws Exception;

    public void startLoad() throws Exception;
    public void stopLoad() throws Exception;
    /**
     * The on/off state and the fan state come back as CompositeBoolean, while hasFan above is a
     * plain boolean.
     */
    public CompositeBoolean isLoadOn() throws Exception;
    public CompositeBoolean isFanRunning() throws Exception;
    
    /**Operating modes*/
    public LoadOpMode[] getAvailableOperatingModes() throws Exception;
    public LoadOpMode getActiveOperatingMode() throws Exception;
    /**
     * It returns a boolean, unlike every other setter in this interface, which returns void.
     */
    public boolean setActiveOperatingMode(LoadOpMode mode) throws Exception;

    /**Measurements*/
    public CompositeMeasurement getActivePower() throws Exception;
    public CompositeMeasurement getReactivePower() throws Exception;
    public CompositeMeasurement getFrequency() throws Exception;
    public DELV getInterphaseVoltages() throws Exception;
    public WYEA getPhaseCurrents() throws Exception;
    public CompositeMeasurement getTemperature() throws Exception;
    
    /**
     * The constant setpoints are set as plain doubles but read back as CompositeMeasurement.
     */
    public void setConstantP(double p) throws Exception;
    public void setConstantQ(double q) throws Exception;
    public CompositeMeasurement getConstantP() throws Exception;
    public CompositeMeasurement getConstantQ() throws Exception;
    /**
     * There are four characteristics, P and Q each against frequency and voltage, and each one is
     * read and replaced as a whole LookupTable.
     */
    public LookupTable getP_f_Characteristics() throws Exception;
    public LookupTable getP_U_Characteristics() throws Exception;
    public LookupTable getQ_f_Characteristics() throws Exception;
    public LookupTable getQ_U_Characteristics() throws Exception;
    public void setP_f_Characteristics(LookupTable table) throws Exception;
    public void setP_U_Characteristics(LookupTable table) throws Exception;
    public void setQ_f_Characteristics(LookupTable table) throws Exception;
    public void setQ_U_Characteristics(LookupTable table) throws Exception;
    /**
     * The instantaneous droop, f0 and U0 readings are CompositeMeasurement values, separate from
     * the tables above.
     */
    public CompositeMeasurement getInstantaneous_P_f_Droop() throws Exception;
    public CompositeMeasurement getInstantaneous_P_U_Droop() throws Exception;
    public CompositeMeasurement getInstantaneous_Q_f_Droop() throws Exception;
    public CompositeMeasurement getInstantaneous_Q_U_Droop() throws Exception;
    public CompositeMeasurement getInstantaneous_f0() throws Exception;
    public CompositeMeasurement getInstantaneous_U0() throws Exception;

    /**
     * The mean, standard deviation and autocorrelation are set and read as plain doubles for P and
     * Q separately.
     */
    public double getPMean() throws Exception;
    public double getQMean() throws Exception;
    public void setPMean(double mean) throws Exception;
    public void setQMean(double mean) throws Exception;
    public double getPStdDeviation() throws Exception;
    public double getQStdDeviation() throws Exception;
    public void setPStdDeviation(double sd) throws Exception;
    public void setQStdDeviation(double sd) throws Exception;
    public double getPAutocorrelation() throws Exception;
    public double getQAutocorrelation() throws Exception;
    public void setPAutocorrelation(double autocorr) throws Exception;
    public void setQAutocorrelation(double autocorr) throws Exception;
    
    /**
     * The getters for the active P and Q schedules each return a single Timetable, while
     * getAvailableSchedules returns an array.
     */
    public Timetable[] getAvailableSchedules() throws Exception;
    public Timetable getActivePSchedules() throws Exception;
    public Timetable getActiveQSchedules() throws Exception;
    public void setActivePSchedule(Timetable t) throws Exception;
    public void setActiveQSchedule(Timetable t) throws Exception;
    /**
     * Execution and pause are queried as plain booleans; start, stop and pause are argument-free
     * void calls.
     */
    public boolean isScheduleExecuting() throws Exception;
    public boolean isSchedulePaused() throws Exception;
    public void startSchedule() throws Exception;
    public void stopSchedule() throws Exception;
    public void pauseSchedule() throws Exception;
    
    /**
     * The inactive P and Q values are plain doubles with their own getters and setters.
     */
    public double getInactivePValue() throws Exception;
    public double getInactiveQValue() throws Exception;
    public void setInactivePValue(double value) throws Exception;
    public void setInactiveQValue(double value) throws Exception;
    
}
