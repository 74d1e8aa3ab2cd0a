/*
 * Declares the operations of a virtual controllable load: identity and capability getters, start
 * and stop commands, operating modes, P and Q setpoints, P and Q characteristics held as
 * LookupTable, stored statistics for mean, standard deviation and autocorrelation, and Timetable
 * scheduling. Capability flags are plain booleans, while live readings use CompositeMeasurement,
 * CompositeBoolean, DELV and WYEA. Every method declares throws Exception, and the interface
 * requires no call order.
 */
package zallaro.syslab.hw.virtualdevice.typeInterfaces;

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

public interface GenericLoadType {
    //Getter methods
    CommonDeviceConfig getNodeConfiguration() throws Exception;

    String getComponentName() throws Exception;

    LNPL getComponentLogicalNameplate() throws Exception;

    PNPL getComponentPhysicalNameplate() throws Exception;

    HLTH getComponentHealth() throws Exception;

    GPSL getGPSLocation() throws Exception;

    /**
     * Capability flags are plain booleans, so they carry none of the extra data that
     * CompositeBoolean results like isRunning do.
     */
    boolean isResistiveLoad() throws Exception;

    boolean isPControllable() throws Exception;

    boolean isQControllable() throws Exception;

    double getRatedP() throws Exception;

    double getRatedQ() throws Exception;

    double getPResponseTime() throws Exception;

    double getQResponseTime() throws Exception;

    /**
     * isSteppedLoad stands next to getPStep and getQStep, which return the step sizes as doubles.
     */
    boolean isSteppedLoad() throws Exception;

    double getPStep() throws Exception;

    double getQStep() throws Exception;

    /**
     * Each feedback flag covers one quantity, P, Q, f or U, as a separate boolean.
     */
    boolean hasPFeedback() throws Exception;

    boolean hasQFeedback() throws Exception;

    boolean hasFFeedback() throws Exception;

    boolean hasUFeedback() throws Exception;

    boolean hasTemperatureMeasurement() throws Exception;

    boolean hasFan() throws Exception;

    int startUnit() throws Exception;

    int stopUnit() throws Exception;

    CompositeBoolean isRunning() throws Exception;

    CompositeBoolean isFanRunning() throws Exception;

    LoadOpMode[] getAvailableOperatingModes() throws Exception;

    LoadOpMode getActiveOperatingMode() throws Exception;

    /**
     * Unlike the other setters, setActiveOperatingMode returns a boolean result.
     */
    boolean setActiveOperatingMode(LoadOpMode mode) throws Exception;

    CompositeMeasurement getACActivePower() throws Exception;

    CompositeMeasurement getACReactivePower() throws Exception;

    CompositeMeasurement getACFrequency() throws Exception;

    DELV getACVoltages() throws Exception;

    WYEA getPhaseCurrents() throws Exception;

    CompositeMeasurement getTemperature() throws Exception;

    /**
     * setP and setQ take raw doubles, while the current setpoints are read back as
     * CompositeMeasurement through getPSetpoint and getQSetpoint.
     */
    void setP(double pval) throws Exception;

    void setQ(double qval) throws Exception;

    CompositeMeasurement getPSetpoint() throws Exception;

    CompositeMeasurement getQSetpoint() throws Exception;

    /**
     * Each of the four characteristics, P-f, P-U, Q-f and Q-U, has a getter and a setter that use
     * LookupTable.
     */
    LookupTable getP_f_Characteristics() throws Exception;

    LookupTable getP_U_Characteristics() throws Exception;

    LookupTable getQ_f_Characteristics() throws Exception;

    LookupTable getQ_U_Characteristics() throws Exception;

    void setP_f_Characteristics(LookupTable characteristics) throws Exception;

    void setP_U_Characteristics(LookupTable characteristics) throws Exception;

    void setQ_f_Characteristics(LookupTable characteristics) throws Exception;

    void setQ_U_Characteristics(LookupTable characteristics) throws Exception;

    /**
     * Instantaneous droop values are separate CompositeMeasurement readings, one for each
     * characteristic.
     */
    CompositeMeasurement getInstantaneous_P_f_Droop() throws Exception;

    CompositeMeasurement getInstantaneous_P_U_Droop() throws Exception;

    CompositeMeasurement getInstantaneous_Q_f_Droop() throws Exception;

    CompositeMeasurement getInstantaneous_Q_U_Droop() throws Exception;

    CompositeMeasurement getfSetpoint() throws Exception;

    CompositeMeasurement getUSetpoint() throws Exception;

    //DataStoreInterface
    CompositeMeasurement getPMeanValue() throws Exception;

    CompositeMeasurement getQMeanValue() throws Exception;

    /**
     * Statistic setters take doubles, while the matching getters return CompositeMeasurement; P
     * and Q each have a mean, a standard deviation and an autocorrelation pair.
     */
    void setPMean(double pmean) throws Exception;

    void setQMean(double qmean) throws Exception;

    CompositeMeasurement getPStdDev() throws Exception;

    CompositeMeasurement getQStdDev() throws Exception;

    void setPStdDeviation(double pdev) throws Exception;

    void setQStdDeviation(double qdev) throws Exception;

    CompositeMeasurement getPAutocorrelation() throws Exception;

    CompositeMeasurement getQAutocorrelation() throws Exception;

    void setPAutocorrelation(double pautc) throws Exception;

    void setQAutocorrelation(double qautc) throws Exception;

    //SchedulingInterface
    Timetable[] getAvailableSchedules() throws Exception;

    /**
     * Despite the plural name, the active schedule getters each return a single Timetable, which
     * matches the type setActivePSchedule and setActiveQSchedule take.
     */
    Timetable getActivePSchedules() throws Exception;

    Timetable getActiveQSchedules() throws Exception;

    void setActivePSchedule(Timetable tt) throws Exception;

    void setActiveQSchedule(Timetable tt) throws Exception;

    /**
     * Schedule state is read through two plain booleans, executing and paused, and changed by the
     * void start, stop and pause commands.
     */
    boolean isScheduleExecuting() throws Exception;

    boolean isSchedulePaused() throws Exception;

    void startSchedule() throws Exception;

    void stopSchedule() throws Exception;

    void pauseSchedule() throws Exception;

    /**
     * The inactive P and Q values are plain doubles with matching setters.
     */
    double getInactivePValue() throws Exception;

    double getInactiveQValue() throws Exception;

    void setInactivePValue(double value) throws Exception;

    void setInactiveQValue(double value) throws Exception;
}
