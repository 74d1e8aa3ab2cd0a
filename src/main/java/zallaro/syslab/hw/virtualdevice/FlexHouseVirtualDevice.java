/*
 * Presents a FlexHouse as a load device by passing read and control calls to a
 * FlexHousePollServer. Supported getters pass poll-server values straight through or wrap them in
 * DELV, WYEA or CompositeMeasurement objects. Room queries first fetch the whole FlexHouseState
 * from the poll server, then pick out a room by name or index. Most other role methods throw
 * FunctionNotSupportedException, so callers must be ready to catch it. Every supported reading
 * depends on the ps field, which only the registering constructor sets.
 */
package zallaro.syslab.hw.virtualdevice;

import java.awt.Shape;

import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.hw.pollserver.flexhouse.FlexHouseRoom;
import zallaro.syslab.hw.pollserver.load.FlexHousePollServer;
import zallaro.syslab.hw.pollserver.load.FlexHouseTemporaryPollServer;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.DirectlyConnectedACBusRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.EnergyCounterRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.EnergyResourceRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.GridComponentRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.MeteorologyStationRole;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.PowerConsumerRole;
import zallaro.syslab.hw.virtualdevice.typeInterfaces.FlexHouseType;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.LoadOpMode;
import zallaro.syslab.model.flexhouse.AbstractActuator;
import zallaro.syslab.model.flexhouse.AbstractSensor;
import zallaro.syslab.model.flexhouse.ActuatorGroup;
import zallaro.syslab.model.flexhouse.FlexHouseState;
import zallaro.syslab.model.flexhouse.SensorGroup;
import zallaro.syslab.model.iec61850.COMX;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * Implements seven interfaces, so one instance can serve as grid component, energy resource, power
 * consumer, energy counter, AC bus and meteorology station, all backed by the same poll server.
 */
public class FlexHouseVirtualDevice extends LoadVirtualDevice implements FlexHouseType,GridComponentRole,EnergyResourceRole,PowerConsumerRole,EnergyCounterRole,DirectlyConnectedACBusRole, MeteorologyStationRole {

    public final static String DSUBTYPE = "FlexHouse";
    /**
     * Source of every measurement, room state and actuator command below. Only the first
     * constructor sets it; the temporary-poll-server constructor leaves it unset.
     */
    private FlexHousePollServer ps;

    /**
     * The same poll server goes to the superclass and is also kept here with its concrete type, so
     * FlexHouse-specific calls such as getFlexhouseState are available.
     */
    public FlexHouseVirtualDevice(FlexHousePollServer ps, String deviceID, int deviceIndex){        
        super(ps,deviceID,deviceIndex);
        this.ps = ps;
        // ps is assigned before the device registers itself, so any code that reaches the instance
        // through the registration finds the poll server already set.
        this.registerVirtualDevice(this);        
    }
    
    // Constructor for a temporary poll server; the device is not registered and no poll server is kept
    public FlexHouseVirtualDevice(FlexHouseTemporaryPollServer ps, String deviceID, int deviceIndex){        
        super(ps,deviceID,deviceIndex);        
    }
    
    /**
     * Stub: throws FunctionNotSupportedException instead of returning a value, like every other
     * method here whose body is a single throw.
     */
    public CompositeBoolean canStart() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public CompositeBoolean canStop() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Total active power comes straight from the poll server, with no summing of the per-phase
     * values below.
     */
    public CompositeMeasurement getACActivePower() {
        return ps.getPower();
    }

    /**
     * Phases A, B and C map in order to the poll server's P1, P2 and P3; the reactive getters map
     * the same way to Q1, Q2 and Q3.
     */
    public CompositeMeasurement getACActivePowerPhaseA() {
        return ps.getP1();
    }

    public CompositeMeasurement getACActivePowerPhaseB() {
        return ps.getP2();
    }

    public CompositeMeasurement getACActivePowerPhaseC() {
        return ps.getP3();
    }

    public CompositeMeasurement getACReactivePowerPhaseA() {
        return ps.getQ1();
    }

    public CompositeMeasurement getACReactivePowerPhaseB() {
        return ps.getQ2();
    }

    public CompositeMeasurement getACReactivePowerPhaseC() {
        return ps.getQ3();
    }

    public CompositeMeasurement getACApparentPower() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Gives the same value as getBusFrequency, because both read the poll server's bus frequency.
     */
    public CompositeMeasurement getACFrequency() {
        return ps.getBusFrequency();
    }

    public CompositeMeasurement getACPowerFactor() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public CompositeMeasurement getACReactivePower() {
        return ps.getReactivePower();
    }

    /**
     * Wraps the poll server's bus voltage in a new DELV on each call, so it matches
     * getBusVoltages.
     */
    public DELV getACVoltages() {
        return new DELV(ps.getBusVoltage());
    }

    public LoadOpMode getActiveOperatingMode() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public LoadOpMode[] getAvailableOperatingModes() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public String getComponentName() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public PNPL getComponentPhysicalNameplate() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public Shape getCosPhiLimits() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public String getDeviceSubType() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public GPSL getGPSLocation() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public double getInactivePValue() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public double getInactiveQValue() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public CompositeMeasurement getOperationTime() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public COMX getPMatrix() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public double getPResponseTime() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Builds a new WYEA from the poll server's current reading on every call.
     */
    public WYEA getPhaseCurrents() {
        return new WYEA(ps.getCurrent());
    }

    public double getQResponseTime() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public boolean isPControllable() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public boolean isQControllable() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public CompositeBoolean isRunning() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public boolean setActiveOperatingMode(LoadOpMode l) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public int startUnit() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public int stopUnit() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public String[] getTagList() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }
    
    /**
     * The instr argument is ignored, so every instrument name gives the same export counter.
     */
    public CompositeMeasurement getActiveEnergyExport(String instr) {
        return ps.getExportPowerCounter();
    }

    /**
     * Also ignores instr and returns the poll server's import counter whatever name is passed.
     */
    public CompositeMeasurement getActiveEnergyImport(String instr) {
        return ps.getImportPowerCounter();
    }

    public CompositeMeasurement getNetActiveEnergy(String instr) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public CompositeMeasurement getNetReactiveEnergy(String instr) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public CompositeMeasurement getReactiveEnergyExport(String instr) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public CompositeMeasurement getReactiveEnergyImport(String instr) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public boolean canSynchronize() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public int closeGridBreaker() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public CompositeMeasurement getAngularDifference() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public CompositeMeasurement getBusAngle() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Shares its source with getACFrequency, so the AC-bus role and the load role report the same
     * frequency.
     */
    public CompositeMeasurement getBusFrequency() {
        return ps.getBusFrequency();
    }

    /**
     * Same value as getACVoltages, wrapped in a separate new DELV object.
     */
    public DELV getBusVoltages() {
        return new DELV(ps.getBusVoltage());
    } 

    public CompositeMeasurement getFrequencyDifference() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public HLTH getGridBreakerHealth() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public LNPL getGridBreakerLogicalNameplate() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public String getGridBreakerName() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public PNPL getGridBreakerPhysicalNameplate() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public CompositeMeasurement getVoltageDifference() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public CompositeBoolean isGridBreakerClosed() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public CompositeBoolean isSynchronized() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public int openGridBreaker() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public CompositeMeasurement getAirPressure(int instrumentIndex) {
        throw new FunctionNotSupportedException("Function not yet supported.");
        
    }


    /**
     * instrumentIndex is ignored, so index 0 and index 5 both return the house's single air
     * temperature, wrapped in a new CompositeMeasurement. The String-name overload further down
     * throws instead.
     */
    public CompositeMeasurement getAirTemperature(int instrumentIndex) {
        return new CompositeMeasurement(ps.getAirTemperature());
    }

    public double getHeightAboveGround() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    /**
     * Like the other index-based meteorology getters, this ignores instrumentIndex and wraps the
     * poll server's solar irradiation value.
     */
    public CompositeMeasurement getInsolation(int instrumentIndex) {
        return new CompositeMeasurement(ps.getSolarIrradiation());
    }

    public GPSL getMeteoGPSLocation() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    public CompositeMeasurement getRelativeHumidity(int instrumentIndex) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }



    /**
     * Wind direction and wind speed both come from the poll server with the index ignored. Only
     * these index-based overloads give values; the name-based ones throw.
     */
    public CompositeMeasurement getWindDirection(int instrumentIndex) {
        return new CompositeMeasurement(ps.getWindDirection());
    }

    public CompositeMeasurement getWindSpeed(int instrumentIndex) {
        return new CompositeMeasurement(ps.getWindSpeed());
    }



    public int getNumTriggerSignals() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }
    
    /**
     * The room count comes from the poll server, not from the FlexHouseState that the room lookups
     * read.
     */
    public int getNumberOfRooms() {        
        return ps.getNumberOfRooms();
    }
    
    /**
     * Each call fetches a fresh FlexHouseState, looks up the room by name and fills a new
     * ActuatorGroup with that room's actuators.
     */
    public ActuatorGroup getRoomActuatorState(String roomName) {
        FlexHouseState houseState = this.getFlexhouseState();
        FlexHouseRoom room = houseState.getRoom(roomName);
        ActuatorGroup result = new ActuatorGroup();
        // Adds every actuator the room reports, in the order its array holds them; a room with no
        // actuators gives an empty group.
        for (AbstractActuator actuator : room.getActuators()) {
            result.addActuator(actuator);
        }
        return result;
    }
    
    /**
     * Works like getRoomActuatorState but collects the room's sensors into a new SensorGroup.
     */
    public SensorGroup getRoomSensorState(String roomName) {
        FlexHouseState houseState = this.getFlexhouseState();
        FlexHouseRoom room = houseState.getRoom(roomName);
        SensorGroup result = new SensorGroup();
        for (AbstractSensor sensor : room.getSensors()) {
            result.addSensor(sensor);
        }
        return result;
    }

    public CompositeMeasurement getTriggerSignal(int trigNum) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }       
    
    /**
     * Passes the actuator and the requested state string to the poll server unchanged; this class
     * does no checking of its own.
     */
    public void setActuatorState(AbstractActuator a, String newState) {
        ps.setActuatorState(a, newState);
    }       
    
    /**
     * Both room getters and getRoomName go through this method, so each of their calls asks the
     * poll server for the current house state.
     */
    public FlexHouseState getFlexhouseState() {
        return ps.getFlexhouseState();
    }
    
    /**
     * roomNo is a zero-based index into the rooms array, so 0 names the first room.
     */
    public String getRoomName(int roomNo) {
        FlexHouseState houseState = this.getFlexhouseState();
        // An index below zero, or equal to or above the number of rooms, throws
        // ArrayIndexOutOfBoundsException from the array access.
        return houseState.getRooms()[roomNo].getName();
    }    
    
    /**
     * Frequency, active power, reactive power and voltage feedback all report true as constants,
     * matching the getters above that read these values from the poll server.
     */
    public boolean hasFFeedback() {        
        return true;
    }
    
    
    
    public boolean hasPFeedback(){        
        return true;
    }
    
    public boolean hasQFeedback(){ 
        return true;
    }    
    
    public boolean hasUFeedback(){        
        return true;
    }
    
    public CompositeBoolean isFanRunning() {
        throw new FunctionNotSupportedException("Function not supported.");
    }

    /**
     * Returns null, not an empty array, so callers must check for null before iterating.
     */
    public String[] getInstrumentNames() {
        return null;
    }

    /**
     * Returns null, consistent with hasTemperatureMeasurement reporting false.
     */
    public CompositeMeasurement getTemperature() {
        return null;
    }

    public boolean hasTemperatureMeasurement() {
        return false;
    }

    /**
     * The name-based instrument API, from here to the end of the class, throws
     * FunctionNotSupportedException throughout; readings are available only through the
     * index-based overloads.
     */
    public String[] getSupportedInstrumentTypes() {
        throw new FunctionNotSupportedException("Function not supported.");
    }

    public String[] getInstrumentNamesForType(String itype) {
        throw new FunctionNotSupportedException("Function not supported.");
    }

    /**
     * Unlike getAirTemperature(int), which returns the poll server's reading, this name-based
     * overload always throws.
     */
    public CompositeMeasurement getAirTemperature(String instrumentName) {
        throw new FunctionNotSupportedException("Function not supported.");
    }

    public CompositeMeasurement getWindSpeed(String instrumentName) {
        throw new FunctionNotSupportedException("Function not supported.");
    }

    public CompositeMeasurement getWindDirection(String instrumentName) {
        throw new FunctionNotSupportedException("Function not supported.");
    }

    public CompositeMeasurement getAirPressure(String instrumentName) {
        throw new FunctionNotSupportedException("Function not supported.");
    }

    public CompositeMeasurement getRelativeHumidity(String instrumentName) {
        throw new FunctionNotSupportedException("Function not supported.");
    }

    public CompositeMeasurement getInsolation(String instrumentName) {
        throw new FunctionNotSupportedException("Function not supported.");
    }



}
