/*
 * Declares the operations of a virtual building device: identity and rated-value getters,
 * electrical readings for the whole unit and per phase, weather-type sensors addressed by an int
 * index, and room-level state. Room data is read through a room-name String, with getRoomName
 * mapping an index to that name. The only write operation sets an actuator in a named room; every
 * method declares throws Exception.
 */
package zallaro.syslab.hw.virtualdevice.typeInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.flexhouse.AbstractActuator;
import zallaro.syslab.model.flexhouse.ActuatorGroup;
import zallaro.syslab.model.flexhouse.FlexHouseState;
import zallaro.syslab.model.flexhouse.SensorGroup;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

public interface FlexHouseType {

    //Getter methods
    CommonDeviceConfig getNodeConfiguration() throws Exception;

    String getComponentName() throws Exception;

    LNPL getComponentLogicalNameplate() throws Exception;

    PNPL getComponentPhysicalNameplate() throws Exception;

    HLTH getComponentHealth() throws Exception;

    GPSL getGPSLocation() throws Exception;

    /**
     * The room count and getRoomName together let a caller turn indexes into the String names used
     * by the room state getters.
     */
    int getNumberOfRooms() throws Exception;

    double getRatedP() throws Exception;

    double getRatedQ() throws Exception;

    double getRatedS() throws Exception;

    double getRatedU() throws Exception;

    double getRatedf() throws Exception;

    /**
     * The trigger signal count pairs with getTriggerSignal, which takes an int index.
     */
    int getNumTriggerSignals() throws Exception;

    DELV getACVoltages() throws Exception;

    CompositeMeasurement getACPowerFactor() throws Exception;

    CompositeMeasurement getACFrequency() throws Exception;

    CompositeMeasurement getACActivePower() throws Exception;

    /**
     * Per-phase active and reactive power have one getter per phase, A, B and C, rather than a
     * grouped phase type.
     */
    CompositeMeasurement getACActivePowerPhaseA() throws Exception;

    CompositeMeasurement getACActivePowerPhaseB() throws Exception;

    CompositeMeasurement getACActivePowerPhaseC() throws Exception;

    CompositeMeasurement getACReactivePower() throws Exception;

    CompositeMeasurement getACReactivePowerPhaseA() throws Exception;

    CompositeMeasurement getACReactivePowerPhaseB() throws Exception;

    CompositeMeasurement getACReactivePowerPhaseC() throws Exception;

    CompositeMeasurement getActiveEnergyImport(String instMag) throws Exception;

    CompositeMeasurement getActiveEnergyExport(String instMag) throws Exception;

    CompositeMeasurement getReactiveEnergyImport(String instMag) throws Exception;

    CompositeMeasurement getReactiveEnergyExport(String instMag) throws Exception;

    /**
     * Environmental sensors take an int index; the interface states no valid range or result for
     * an index that is out of range.
     */
    CompositeMeasurement getAirTemperature(int index) throws Exception;

    CompositeMeasurement getWindSpeed(int index) throws Exception;

    CompositeMeasurement getWindDirection(int index) throws Exception;

    CompositeMeasurement getInsolation(int index) throws Exception;

    CompositeMeasurement getTriggerSignal(int index) throws Exception;

    String getRoomName(int index) throws Exception;


    // State getters
    FlexHouseState getFlexhouseState() throws Exception;

    SensorGroup getRoomSensorState(String roomName) throws Exception;

    /**
     * The room getters return SensorGroup and ActuatorGroup, and setActuatorState takes an
     * AbstractActuator plus the same room-name String.
     */
    ActuatorGroup getRoomActuatorState(String roomName) throws Exception;

    // Actuator state setter
    void setActuatorState(AbstractActuator actuator, String roomName) throws Exception;

}
