/*
 * Declares the operations a virtual diesel genset device offers: getters for nameplate, health and
 * location data for the unit and for its fuel system, prime mover and grid breaker; event and
 * alarm queries that take a TSTP; and commands that set modes, targets and controller parameters.
 * Readings come back as CompositeMeasurement, CompositeBoolean or the IEC 61850 types DELV and
 * WYEA, while rated values and most frequency-controller parameters are plain doubles. Every
 * method declares throws Exception, so each caller must catch or propagate a checked exception on
 * every read as well as on every write. The interface holds no state and fixes no call order; both
 * are left to implementing classes.
 */
package zallaro.syslab.hw.virtualdevice.typeInterfaces;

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
import zallaro.syslab.model.iec61850.TSTP;
import zallaro.syslab.model.iec61850.WYEA;

public interface DEIFDieselGensetType {

    //Getter methods
    CommonDeviceConfig getNodeConfiguration() throws Exception;

    String getComponentName() throws Exception;

    LNPL getComponentLogicalNameplate() throws Exception;

    PNPL getComponentPhysicalNameplate() throws Exception;

    HLTH getComponentHealth() throws Exception;

    GPSL getGPSLocation() throws Exception;

    int getNumberOfEvents() throws Exception;

    /**
     * Takes a TSTP and returns an EVNT array; the interface does not say how the timestamp selects
     * events or whether the array length matches getNumberOfEvents.
     */
    EVNT[] getEvents(TSTP TimeStamp) throws Exception;

    int getNumberOfAlarms() throws Exception;

    /**
     * Alarm queries follow the same pattern as events: an int count plus an ALRM array selected by
     * a TSTP, with a separate pair for unacknowledged alarms.
     */
    ALRM[] getAlarms(TSTP TimeStamp) throws Exception;

    int getNumberOfUnacknowledgedAlarms() throws Exception;

    ALRM[] getUnacknowledgedAlarms(TSTP TimeStamp) throws Exception;

    /**
     * Takes one ALRM, such as an element of the arrays returned by the alarm getters, and returns
     * an int whose meaning the interface leaves to the implementation.
     */
    int acknowledgeAlarm(ALRM alarm) throws Exception;

    double getRatedP() throws Exception;

    double getRatedQ() throws Exception;

    double getRatedS() throws Exception;

    double getRatedU() throws Exception;

    double getRatedf() throws Exception;

    /**
     * The genset mode getters and setter all use GMode, so a value read from
     * getAvailableGensetModes has the type setGensetMode accepts.
     */
    GMode[] getAvailableGensetModes() throws Exception;

    GMode getCurrentGensetMode() throws Exception;

    void setGensetMode(GMode gmode) throws Exception;

    /**
     * Synchronisation and breaker state come back as CompositeBoolean, while canSynchronize
     * returns a plain boolean, so callers handle two different result types.
     */
    CompositeBoolean isSynchronized() throws Exception;

    CompositeBoolean isGridBreakerClosed() throws Exception;

    /**
     * Breaker commands return an int, like startUnit and stopUnit, rather than void as the target
     * setters do.
     */
    int openGridBreaker() throws Exception;

    int closeGridBreaker() throws Exception;

    /**
     * The instMag String is passed through unchanged to the implementation; the interface sets no
     * rule on its values.
     */
    CompositeMeasurement getNetActiveEnergy(String instMag) throws Exception;

    CompositeMeasurement getNetReactiveEnergy(String instMag) throws Exception;

    /**
     * Running modes use RMode, a type separate from GMode, so the two mode families cannot be
     * mixed up at compile time.
     */
    RMode[] getAvailableRunningModes() throws Exception;

    RMode getCurrentRunningMode() throws Exception;

    void setRunningMode(RMode rmode) throws Exception;

    /**
     * Target setters take raw doubles and return nothing; any range checking or rejection would
     * have to surface as a thrown Exception.
     */
    void setTargetActivePower(double P) throws Exception;

    void setTargetFrequency(double f) throws Exception;

    void setTargetReactivePower(double Q) throws Exception;

    void setTargetCosPhi(double cosphi) throws Exception;

    boolean canSynchronize() throws Exception;

    CompositeMeasurement getAngularDifference() throws Exception;

    CompositeMeasurement getVoltageDifference() throws Exception;

    CompositeMeasurement getFrequencyDifference() throws Exception;

    CompositeBoolean isSynchronising() throws Exception;

    void setTargetVoltage(double U) throws Exception;

    /**
     * Fuel system accessors mirror the component identity getters, with a name, LNPL, PNPL and
     * HLTH, followed by capacity and level.
     */
    String getFuelSystemName() throws Exception;

    LNPL getFuelSystemLogicalNameplate() throws Exception;

    PNPL getFuelSystemPhysicalNameplate() throws Exception;

    HLTH getFuelSystemHealth() throws Exception;

    double getFuelTankCapacity() throws Exception;

    CompositeMeasurement getFuelLevel() throws Exception;

    /**
     * Prime mover accessors follow the same identity pattern before adding engine readings and the
     * start and stop commands.
     */
    String getPrimeMoverName() throws Exception;

    LNPL getPrimeMoverLogicalNameplateInformation() throws Exception;

    PNPL getPrimeMoverPhysicalNameplateInformation() throws Exception;

    HLTH getPrimeMoverHealth() throws Exception;

    CompositeMeasurement getPrimeMoverRuntime() throws Exception;

    CompositeMeasurement getOilPressure() throws Exception;

    CompositeMeasurement getCoolantTemperature() throws Exception;

    CompositeMeasurement getPrimeMoverRPM() throws Exception;

    int startUnit() throws Exception;

    int stopUnit() throws Exception;

    CompositeBoolean isRunning() throws Exception;

    CompositeMeasurement getSupplyVoltage() throws Exception;

    String getGridBreakerName() throws Exception;

    LNPL getGridBreakerLogicalNameplate() throws Exception;

    PNPL getGridBreakerPhysicalNameplate() throws Exception;

    HLTH getGridBreakerHealth() throws Exception;

    CompositeMeasurement getACActivePower() throws Exception;

    CompositeMeasurement getACReactivePower() throws Exception;

    CompositeMeasurement getACPowerFactor() throws Exception;

    CompositeMeasurement getACFrequency() throws Exception;

    CompositeMeasurement getBusFrequency() throws Exception;

    /**
     * Generator-side and bus-side voltages share the DELV type, so both can be compared through
     * the same accessors.
     */
    DELV getACVoltages() throws Exception;

    DELV getBusVoltages() throws Exception;

    WYEA getPhaseCurrents() throws Exception;

    //get controller info
    double getFrequencyControllerDB() throws Exception;

    /**
     * Frequency-controller parameters are read as plain doubles and written through matching
     * setters.
     */
    double getFrequencyControllerKp() throws Exception;

    double getFrequencyControllerKi() throws Exception;

    double getFrequencyControllerSetpoint() throws Exception;

    //set controller settings
    void setFrequencyControllerDB(double val) throws Exception;

    void setFrequencyControllerKp(double val) throws Exception;

    void setFrequencyControllerKi(double val) throws Exception;

    void setFrequencyControllerSetpoint(double val) throws Exception;

    void setPowerControllerDB(double val) throws Exception;

    void setPowerControllerKp(double val) throws Exception;

    void setPowerControllerKi(double val) throws Exception;


    /**
     * Power-controller parameters are read as CompositeMeasurement, not double like the frequency
     * controller, although their setters still take doubles.
     */
    CompositeMeasurement getPowerControllerDB() throws Exception;

    CompositeMeasurement getPowerControllerKp() throws Exception;

    CompositeMeasurement getPowerControllerKi() throws Exception;

    /**
     * Energy counters each take the same instMag String as the net energy getters.
     */
    CompositeMeasurement getActiveEnergyImport(String instMag) throws Exception;

    CompositeMeasurement getActiveEnergyExport(String instMag) throws Exception;

    CompositeMeasurement getReactiveEnergyImport(String instMag) throws Exception;

    CompositeMeasurement getReactiveEnergyExport(String instMag) throws Exception;
}
