/*
 * Declares a client for a house with rooms, sensors and actuators. It also gives whole-house
 * electrical readings, weather readings and indexed trigger signals. Rooms are counted with
 * getNumberOfRooms, their names come from getRoomName by index, and those names are then the key
 * for the sensor, actuator and set calls. Every method declares throws Exception.
 */
package zallaro.syslab.comm.typebased.interfaces;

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

public interface FlexHouse {
    public CommonDeviceConfig getNodeConfiguration() throws Exception;
    public String getHouseName() throws Exception;
    public LNPL getFlexhouseLogicalNameplate() throws Exception;
    public PNPL getFlexhousePhysicalNameplate() throws Exception;
    
    public HLTH getFlexhouseHealth() throws Exception;
    public GPSL getGPSLocation() throws Exception;
    
    /**
     * Gives the count for the room indexes passed to getRoomName, although that method does not
     * itself enforce the range.
     */
    public int getNumberOfRooms() throws Exception;
    
    public double getRatedP() throws Exception;
    public double getRatedQ() throws Exception;
    public double getRatedS() throws Exception;
    public double getRatedU() throws Exception;
    public double getRatedf() throws Exception;
    /**
     * Gives the count for getTriggerSignal indexes; the signature does not define what an index
     * outside that count does.
     */
    public int getNumTriggerSignals() throws Exception;
    
    /**Electrical measurements*/
    public DELV getGridVoltages() throws Exception;
    public CompositeMeasurement getGridCosPhi() throws Exception;
    public CompositeMeasurement getGridFrequency() throws Exception;
    
    public CompositeMeasurement getActivePower() throws Exception;
    /**
     * Per-phase active and reactive power are separate getters returning CompositeMeasurement, not
     * one three-phase type.
     */
    public CompositeMeasurement getActivePowerPhaseA() throws Exception;
    public CompositeMeasurement getActivePowerPhaseB() throws Exception;
    public CompositeMeasurement getActivePowerPhaseC() throws Exception;
    public CompositeMeasurement getReactivePower() throws Exception;
    public CompositeMeasurement getReactivePowerPhaseA() throws Exception;
    public CompositeMeasurement getReactivePowerPhaseB() throws Exception;
    public CompositeMeasurement getReactivePowerPhaseC() throws Exception;
    
    public CompositeMeasurement getActiveEnergyImport() throws Exception;
    public CompositeMeasurement getActiveEnergyExport() throws Exception;
    public CompositeMeasurement getReactiveEnergyImport() throws Exception;
    public CompositeMeasurement getReactiveEnergyExport() throws Exception;
       
    /**
     * The weather readings are CompositeMeasurement values that belong to the house, not to a
     * room.
     */
    public CompositeMeasurement getOutsideTemperature() throws Exception;
    public CompositeMeasurement getOutsideWindspeed() throws Exception;
    public CompositeMeasurement getOutsideWindDirection() throws Exception;
    public CompositeMeasurement getSolarIrradiation() throws Exception;
    
    /**Trigger signals */
    public CompositeMeasurement getTriggerSignal(int index) throws Exception;
    /**Rooms & appliances*/
    public String getRoomName(int index) throws Exception;
    /**
     * Returns the state of the whole house in one FlexHouseState, as opposed to the per-room
     * getters below.
     */
    public FlexHouseState getFlexhouseState() throws Exception;
    public SensorGroup getRoomSensorState(String roomName) throws Exception;
    public ActuatorGroup getRoomActuatorState(String roomName) throws Exception;
    /**
     * The actuator and the room it belongs to are passed separately; the room is named by the same
     * string that getRoomName returns.
     */
    public void setActuatorState(AbstractActuator actuator, String roomName) throws Exception;
}
