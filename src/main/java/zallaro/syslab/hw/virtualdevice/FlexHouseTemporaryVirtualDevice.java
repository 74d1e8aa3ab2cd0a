/*
 * Adapts a temporary FlexHouse poll server to the FlexHouse virtual device interface. Power,
 * frequency, voltage, current, energy counter and some weather readings are fetched from the poll
 * server on each call, several wrapped in a new DELV, WYEA or CompositeMeasurement. Room, sensor
 * and actuator queries go through the FlexHouseState the poll server returns, and actuator changes
 * are forwarded to it. Most other interface methods throw FunctionNotSupportedException and a few
 * return fixed values; the only instance state is the poll server reference.
 */
package zallaro.syslab.hw.virtualdevice;

import java.awt.Shape;

import zallaro.syslab.comm.shared.FunctionNotSupportedException;
import zallaro.syslab.hw.pollserver.flexhouse.FlexHouseRoom;
import zallaro.syslab.hw.pollserver.load.FlexHouseTemporaryPollServer;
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

public class FlexHouseTemporaryVirtualDevice extends FlexHouseVirtualDevice implements FlexHouseType{

    public static final String DSUBTYPE = "FlexHouse";
    
    /**
     * Typed as the temporary poll server so the energy counters, weather readings and house state
     * calls below can reach it; it refers to the same object handed to the superclass constructor.
     */
    private FlexHouseTemporaryPollServer ps;

    public FlexHouseTemporaryVirtualDevice(FlexHouseTemporaryPollServer ps, String deviceID, int deviceIndex) {
        // The same poll server goes to the superclass constructor and into the local field, so
        // superclass and subclass code read from one source.
        super(ps, deviceID, deviceIndex);
        this.ps = ps;
        // Registers after the local field is set, so the registered instance can already serve
        // readings.
        registerVirtualDevice(this);
    }

    @Override
    public CompositeBoolean canStart() {
        // Unsupported queries like this one throw FunctionNotSupportedException rather than
        // returning a default, so callers must be ready to catch it.
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public CompositeBoolean canStop() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public CompositeMeasurement getACActivePower() {
        // Total active power comes straight from the poll server; the per-phase getters below map
        // phases A, B and C to its P1, P2 and P3 readings, and the reactive ones to Q1, Q2 and Q3.
        return ps.getPower();
    }
    
    @Override
    public CompositeMeasurement getACActivePowerPhaseA() {
        return ps.getP1();
    }
    
    @Override
    public CompositeMeasurement getACActivePowerPhaseB() {
        return ps.getP2();
    }
    
    @Override
    public CompositeMeasurement getACActivePowerPhaseC() {
        return ps.getP3();
    }
    
    @Override
    public CompositeMeasurement getACReactivePowerPhaseA() {
        return ps.getQ1();
    }
    
    @Override
    public CompositeMeasurement getACReactivePowerPhaseB() {
        return ps.getQ2();
    }
    
    @Override
    public CompositeMeasurement getACReactivePowerPhaseC() {
        return ps.getQ3();
    }

    @Override
    public CompositeMeasurement getACApparentPower() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public CompositeMeasurement getACFrequency() {
        // Uses the bus frequency reading, the same source as getBusFrequency, so both methods
        // return the same poll server value.
        return ps.getBusFrequency();
    }

    @Override
    public CompositeMeasurement getACPowerFactor() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public CompositeMeasurement getACReactivePower() {
        // Total reactive power comes from the poll server; apparent power and power factor have no
        // source here and throw.
        return ps.getReactivePower();
    }

    @Override
    public DELV getACVoltages() {
        // Wraps the poll server's bus voltage in a new DELV on every call; getBusVoltages builds
        // the same kind of wrapper from the same reading.
        return new DELV(ps.getBusVoltage());
    }

    @Override
    public LoadOpMode getActiveOperatingMode() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public LoadOpMode[] getAvailableOperatingModes() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public String getComponentName() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public PNPL getComponentPhysicalNameplate() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public Shape getCosPhiLimits() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public String getDeviceSubType() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public GPSL getGPSLocation() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public double getInactivePValue() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public double getInactiveQValue() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public CompositeMeasurement getOperationTime() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public COMX getPMatrix() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public double getPResponseTime() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public WYEA getPhaseCurrents() {
        // Phase currents are built by wrapping the poll server's current reading in a new WYEA on
        // each call.
        return new WYEA(ps.getCurrent());
    }

    @Override
    public double getQResponseTime() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public boolean isPControllable() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public boolean isQControllable() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public CompositeBoolean isRunning() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public boolean setActiveOperatingMode(LoadOpMode mode) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public int startUnit() {
        // Start and stop commands throw, so this device cannot be switched through these methods.
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public int stopUnit() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public String[] getTagList() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public CompositeMeasurement getActiveEnergyExport(String instr) {
        // The instr argument is ignored; export and import energy come from the poll server's
        // export and import counters whichever instrument is named.
        return this.ps.getExportPowerCounter();
    }

    @Override
    public CompositeMeasurement getActiveEnergyImport(String instr) {
        return this.ps.getImportPowerCounter();
    }

    @Override
    public CompositeMeasurement getNetActiveEnergy(String instr) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public CompositeMeasurement getNetReactiveEnergy(String instr) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public CompositeMeasurement getReactiveEnergyExport(String instr) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public CompositeMeasurement getReactiveEnergyImport(String instr) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public boolean canSynchronize() {
        // The synchronisation and grid breaker methods throw, so this device offers no breaker
        // control or sync check through this interface.
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public int closeGridBreaker() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public CompositeMeasurement getAngularDifference() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public CompositeMeasurement getBusAngle() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public CompositeMeasurement getBusFrequency() {
        return this.ps.getBusFrequency();
    }

    @Override
    public DELV getBusVoltages() {
        return new DELV(this.ps.getBusVoltage());
    }

    @Override
    public CompositeMeasurement getFrequencyDifference() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public HLTH getGridBreakerHealth() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public LNPL getGridBreakerLogicalNameplate() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public String getGridBreakerName() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public PNPL getGridBreakerPhysicalNameplate() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public CompositeMeasurement getVoltageDifference() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public CompositeBoolean isGridBreakerClosed() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public CompositeBoolean isSynchronized() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public int openGridBreaker() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public CompositeMeasurement getAirPressure(int instrumentIndex) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public CompositeMeasurement getAirTemperature(int instrumentIndex) {
        // The instrumentIndex argument is not used: every index yields a new CompositeMeasurement
        // built from the poll server's one air temperature value, and insolation, wind direction
        // and wind speed work the same way.
        return new CompositeMeasurement(this.ps.getAirTemperature());
    }

    @Override
    public double getHeightAboveGround() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public CompositeMeasurement getInsolation(int instrumentIndex) {
        CompositeMeasurement cm = new CompositeMeasurement(this.ps.getSolarIrradiation());
        return cm;        
    }

    @Override
    public GPSL getMeteoGPSLocation() {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public CompositeMeasurement getRelativeHumidity(int instrumentIndex) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public CompositeMeasurement getWindDirection(int instrumentIndex) {
        return new CompositeMeasurement(this.ps.getWindDirection());
    }

    @Override
    public CompositeMeasurement getWindSpeed(int instrumentIndex) {
        return new CompositeMeasurement(this.ps.getWindSpeed());
    }

    @Override
    public int getNumTriggerSignals() {
        // Trigger signal count and trigger values both throw.
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public int getNumberOfRooms() {
        // The room count comes from the poll server directly, not from the FlexHouseState rooms
        // array that getRoomName indexes.
        return this.ps.getNumberOfRooms();
    }

    @Override
    public ActuatorGroup getRoomActuatorState(String roomName) {
        // Each call fetches the current house state from the poll server, looks the room up by
        // name, and adds the room's actuators one by one to a new ActuatorGroup, so the caller
        // gets a group of its own listing those actuators.
        FlexHouseState houseState = getFlexhouseState();
        FlexHouseRoom room = houseState.getRoom(roomName);
        ActuatorGroup result = new ActuatorGroup();
        for (AbstractActuator actuator : room.getActuators())
        {
            result.addActuator(actuator);
        }
        return result;
    }

    @Override
    public SensorGroup getRoomSensorState(String roomName) {
        FlexHouseState houseState = getFlexhouseState();
        FlexHouseRoom room = houseState.getRoom(roomName);
        // Same lookup as for actuators; the room's sensors are added in iteration order to a new
        // SensorGroup.
        SensorGroup result = new SensorGroup();
        for(AbstractSensor sensor : room.getSensors())
        {
            result.addSensor(sensor);
        }
        return result;
    }

    @Override
    public CompositeMeasurement getTriggerSignal(int trigNum) {
        throw new FunctionNotSupportedException("Function not yet supported.");
    }

    @Override
    public void setActuatorState(AbstractActuator actuator, String newState) {
        // The new state is passed on as a string to the poll server; this class does no checking
        // of it.
        this.ps.setActuatorState(actuator, newState);
    }

    @Override
    public FlexHouseState getFlexhouseState() {
        // Both room getters and getRoomName go through this method, so every room query reflects
        // what the poll server returns at that moment.
        return this.ps.getFlexhouseState();
    }

    @Override
    public String getRoomName(int roomNo) {
        FlexHouseState houseState = getFlexhouseState();
        // roomNo indexes the rooms array directly, so a value below 0 or at or above its length
        // throws ArrayIndexOutOfBoundsException; with three rooms, for example, the valid numbers
        // are 0 to 2.
        return houseState.getRooms()[roomNo].getName();
    }

    @Override
    public boolean hasFFeedback() {
        // Frequency, active power, reactive power and voltage feedback are all declared available,
        // in line with the getters above that read these values from the poll server.
        return true;
    }
        
    @Override
    public boolean hasPFeedback()
    {
        return true;
    }

    @Override
    public boolean hasQFeedback() {
        return true;
    }

    @Override
    public boolean hasUFeedback() {
        return true;
    }

    @Override
    public CompositeBoolean isFanRunning() {
        throw new FunctionNotSupportedException("Function not supported.");
    }

    @Override
    public String[] getInstrumentNames() {
        
        // Returns null instead of an array, so a caller iterating the result must check for null
        // first.
        return null;
    }

    @Override
    public CompositeMeasurement getTemperature() {
        // Returns null; hasTemperatureMeasurement reports false, which tells callers not to rely
        // on this value.
        return null;
    }

    @Override
    public boolean hasTemperatureMeasurement() {
        return false;
    }

    @Override
    public String[] getSupportedInstrumentTypes() {
        // The name-based instrument lookups all throw, unlike the index-based weather getters that
        // read from the poll server.
        throw new FunctionNotSupportedException("Function not supported.");
    }

    @Override
    public String[] getInstrumentNamesForType(String itype) {
        throw new FunctionNotSupportedException("Function not supported.");
    }

    @Override
    public CompositeMeasurement getAirTemperature(String instrumentName) {
        throw new FunctionNotSupportedException("Function not supported.");
    }

    @Override
    public CompositeMeasurement getWindSpeed(String instrumentName) {
        throw new FunctionNotSupportedException("Function not supported.");
    }

    @Override
    public CompositeMeasurement getWindDirection(String instrumentName) {
        throw new FunctionNotSupportedException("Function not supported.");
    }

    @Override
    public CompositeMeasurement getAirPressure(String instrumentName) {
        throw new FunctionNotSupportedException("Function not supported.");
    }

    @Override
    public CompositeMeasurement getRelativeHumidity(String instrumentName) {
        throw new FunctionNotSupportedException("Function not supported.");
    }

    @Override
    public CompositeMeasurement getInsolation(String instrumentName) {
        throw new FunctionNotSupportedException("Function not supported.");
    }
 

    
}
