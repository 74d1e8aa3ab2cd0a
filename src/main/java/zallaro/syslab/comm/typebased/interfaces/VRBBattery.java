/*
 * Declares the operations a client uses to read and control a flow battery and its inverter
 * through one object. Battery-level calls cover nameplates, health, events and alarms, ratings,
 * operating mode and state, and P, Q, U and f setpoints. Inverter calls give DC and AC
 * measurements and start and stop. Extended calls give energy counters, tank valve and temperature
 * readings, flood and drain times, and pump state.
 */
package zallaro.syslab.comm.typebased.interfaces;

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
 * Every method declares throws Exception, so any call, including the plain getters, forces callers
 * to catch or propagate a checked exception.
 */
public interface VRBBattery {
    // Battery functions
    CommonDeviceConfig getNodeConfiguration() throws Exception;
    String getBatteryName() throws Exception;
    LNPL getBatteryLogicalNameplate() throws Exception;
    PNPL getBatteryPhysicalNameplate() throws Exception;
    HLTH getBatteryHealth() throws Exception;
    GPSL getGPSLocation() throws Exception;

    /**
     * Counts and arrays are separate calls, each declared to throw on its own.
     */
    int getNumberOfEvents() throws Exception;
    EVNT[] getEvents() throws Exception;
    int getNumberOfAlarms() throws Exception;
    ALRM[] getAlarms() throws Exception;
    int getNumberOfUnacknowledgedAlarms() throws Exception;
    ALRM[] getUnacknowledgedAlarms() throws Exception;
    /**
     * Takes the alarms to acknowledge as an ALRM array, the same element type that getAlarms and
     * getUnacknowledgedAlarms return.
     */
    void acknowledgeAlarms(ALRM[] set) throws Exception;

    double getRatedP() throws Exception;
    double getRatedQ() throws Exception;
    double getRatedS() throws Exception;
    double getRatedU() throws Exception;
    double getRatedf() throws Exception;
    double getRatedCapacity() throws Exception;

    /**
     * Modes use BattOpMode, a type separate from the FlowBatteryState values below, and only the
     * mode has a setter here.
     */
    BattOpMode[] getAvailableOperatingModes() throws Exception;
    BattOpMode getCurrentOperatingMode() throws Exception;
    void setOperatingMode(BattOpMode mode) throws Exception;
    /**
     * These return CompositeBoolean rather than boolean, unlike the setpoint-enabled checks below,
     * which return plain boolean.
     */
    CompositeBoolean isChargeBlocked() throws Exception;
    CompositeBoolean isDischargeBlocked() throws Exception;

    /**
     * One enabled flag per setpoint kind, matching setP, setQ, setU and setf below.
     */
    boolean isPSetpointEnabled() throws Exception;
    boolean isQSetpointEnabled() throws Exception;
    boolean isUSetpointEnabled() throws Exception;
    boolean isfSetpointEnabled() throws Exception;

    /**
     * Operating states can only be read, since no setter for them is declared, and startBattery
     * and stopBattery are the declared start and stop calls.
     */
    FlowBatteryState[] getAvailableOperatingStates() throws Exception;
    FlowBatteryState getCurrentOperatingState() throws Exception;

    void setP(double setpoint) throws Exception;
    void setQ(double setpoint) throws Exception;
    void setU(double setpoint) throws Exception;
    void setf(double setpoint) throws Exception;

    // Inverter functions
    String getInverterName() throws Exception;
    LNPL getInverterLogicalNameplate() throws Exception;
    PNPL getInverterPhysicalNameplate() throws Exception;
    HLTH getInverterHealth() throws Exception;

    CompositeMeasurement getDCVoltage() throws Exception;
    CompositeMeasurement getDCPower() throws Exception;
    CompositeBoolean isDCContactorClosed() throws Exception;

    CompositeMeasurement getACActivePower() throws Exception;
    CompositeMeasurement getACReactivePower() throws Exception;
    CompositeMeasurement getACFrequency() throws Exception;

    DELV getACVoltages() throws Exception;
    WYEA getACCurrents() throws Exception;

    CompositeMeasurement getSOC() throws Exception;

    void startBattery() throws Exception;
    void stopBattery() throws Exception;

    // Extended flow battery functions
    CompositeMeasurement getActiveEnergyImport() throws Exception;
    CompositeMeasurement getActiveEnergyExport() throws Exception;
    CompositeMeasurement getReactiveEnergyImport() throws Exception;
    CompositeMeasurement getReactiveEnergyExport() throws Exception;

    CompositeBoolean isPosTankValveOpen() throws Exception;
    CompositeBoolean isNegTankValveOpen() throws Exception;

    CompositeMeasurement getAmbientTemperature() throws Exception;
    CompositeMeasurement getPosTankTemperature() throws Exception;
    CompositeMeasurement getNegTankTemperature() throws Exception;

    CompositeMeasurement getReferenceCellVoltage() throws Exception;

    /**
     * These return plain int, unlike the CompositeMeasurement readings around them, and no unit is
     * stated.
     */
    int getRemainingFloodTime() throws Exception;
    int getRemainingDrainTime() throws Exception;

    /**
     * Pump state can only be read, and no list of available pump states is declared.
     */
    FlowBatteryPumpState getCurrentPumpState() throws Exception;
}
