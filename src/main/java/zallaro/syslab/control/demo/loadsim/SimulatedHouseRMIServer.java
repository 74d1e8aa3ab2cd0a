/*
 * Exposes one simulated house over RMI through the flex-house server interface, delegating to a
 * HouseSimulator built in the constructor. Only the house name, room count, total active power,
 * full state, actuator writes and sensor reads reach the simulator. Every other getter returns
 * null or 0 without touching it. The constructor calls register, inherited from RMIServerBase,
 * last of all, with the given port and server name and the interface name FlexHouseRMIServer.
 */
package zallaro.syslab.control.demo.loadsim;

import java.rmi.RemoteException;

import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.comm.typebased.api.rmi.FlexHouseRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.flexhouse.AbstractActuator;
import zallaro.syslab.model.flexhouse.AbstractSensor;
import zallaro.syslab.model.flexhouse.ActuatorGroup;
import zallaro.syslab.model.flexhouse.FlexHouseState;
import zallaro.syslab.model.flexhouse.SensorGroup;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * There is one server per house.
 */
public class SimulatedHouseRMIServer extends RMIServerBase implements FlexHouseRMIServerAPI
{

	/**
	 * Built once in the constructor and never replaced; every delegating method reads it, so it
	 * must exist before register exposes this object.
	 */
	private HouseSimulator flexHouseSimulator;

	/**
	 * Registers with the RMI registry once the simulator exists, so a call arriving right after
	 * registration finds it.
	 */
	public SimulatedHouseRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort, int numberOfRooms, boolean simulateOnDumpload) throws Exception
	{
		super(fwd);
		flexHouseSimulator = new HouseSimulator(serverName, numberOfRooms);
		// Hands the dump-load flag to the simulator right after building it, before any remote
		// call can arrive.
		flexHouseSimulator.setSimulateOnDumpload(simulateOnDumpload);
		
		register(bindPort,cifname,"FlexHouseRMIServer",serverName);
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() throws RemoteException
	{
		// Returns null because no device configuration is held, so callers must handle a null
		// result.
		return null;
	}

	@Override
	public String getHouseName() throws RemoteException
	{
		return flexHouseSimulator.getHouseName();
	}

	@Override
	public LNPL getFlexhouseLogicalNameplate() throws RemoteException
	{
		// The nameplate, health and GPS getters here and nearby all return null; none of them
		// consult the simulator.
		return null;
	}

	@Override
	public PNPL getFlexhousePhysicalNameplate() throws RemoteException
	{
		return null;
	}

	@Override
	public HLTH getFlexhouseHealth() throws RemoteException
	{
		return null;
	}

	@Override
	public GPSL getGPSLocation() throws RemoteException
	{
		return null;
	}

	@Override
	public int getNumberOfRooms() throws RemoteException
	{
		// Reads the simulator's rooms field directly rather than through a getter.
		return flexHouseSimulator.rooms;
	}

	@Override
	public double getRatedP() throws RemoteException
	{
		// The rated values and the trigger-signal count all report 0 rather than any simulated
		// figure.
		return 0;
	}

	@Override
	public double getRatedQ() throws RemoteException
	{
		return 0;
	}

	@Override
	public double getRatedS() throws RemoteException
	{
		return 0;
	}

	@Override
	public double getRatedU() throws RemoteException
	{
		return 0;
	}

	@Override
	public double getRatedf() throws RemoteException
	{
		return 0;
	}

	@Override
	public int getNumTriggerSignals() throws RemoteException
	{
		return 0;
	}

	@Override
	public DELV getGridVoltages() throws RemoteException
	{
		// Grid, per-phase, reactive, energy, weather and trigger measurements all return null; of
		// the CompositeMeasurement getters, only getActivePower returns a value.
		return null;
	}

	@Override
	public CompositeMeasurement getGridCosPhi() throws RemoteException
	{
		return null;
	}

	@Override
	public CompositeMeasurement getGridFrequency() throws RemoteException
	{
		return null;
	}

	@Override
	public CompositeMeasurement getActivePower() throws RemoteException
	{
		// Builds a new CompositeMeasurement from the simulator's active power on each call, so
		// each caller gets a fresh object.
		return new CompositeMeasurement(flexHouseSimulator.getActivePower());
	}

	@Override
	public CompositeMeasurement getActivePowerPhaseA() throws RemoteException
	{
		return null;
	}

	@Override
	public CompositeMeasurement getActivePowerPhaseB() throws RemoteException
	{
		return null;
	}

	@Override
	public CompositeMeasurement getActivePowerPhaseC() throws RemoteException
	{
		return null;
	}

	@Override
	public CompositeMeasurement getReactivePower() throws RemoteException
	{
		return null;
	}

	@Override
	public CompositeMeasurement getReactivePowerPhaseA() throws RemoteException
	{
		return null;
	}

	@Override
	public CompositeMeasurement getReactivePowerPhaseB() throws RemoteException
	{
		return null;
	}

	@Override
	public CompositeMeasurement getReactivePowerPhaseC() throws RemoteException
	{
		return null;
	}

	@Override
	public CompositeMeasurement getActiveEnergyImport() throws RemoteException
	{
		return null;
	}

	@Override
	public CompositeMeasurement getActiveEnergyExport() throws RemoteException
	{
		return null;
	}

	@Override
	public CompositeMeasurement getReactiveEnergyImport() throws RemoteException
	{
		return null;
	}

	@Override
	public CompositeMeasurement getReactiveEnergyExport() throws RemoteException
	{
		return null;
	}

	@Override
	public CompositeMeasurement getOutsideTemperature() throws RemoteException
	{
		return null;
	}

	@Override
	public CompositeMeasurement getOutsideWindspeed() throws RemoteException
	{
		return null;
	}

	@Override
	public CompositeMeasurement getOutsideWindDirection() throws RemoteException
	{
		return null;
	}

	@Override
	public CompositeMeasurement getSolarIrradiation() throws RemoteException
	{
		return null;
	}

	@Override
	public CompositeMeasurement getTriggerSignal(int trigNum) throws RemoteException
	{
		return null;
	}

	@Override
	public String getRoomName(int roomNo) throws RemoteException
	{
		// Room names and per-room sensor or actuator groups return null here, so in this class
		// room data is only reachable through getFlexhouseState.
		return null;
	}

	@Override
	public FlexHouseState getFlexhouseState() throws RemoteException
	{
		// Returns the state object the simulator hands back; the test client walks its rooms and
		// actuators from it.
		return flexHouseSimulator.getFlexHouseState();
	}

	@Override
	public SensorGroup getRoomSensorState(String roomName) throws RemoteException
	{
		return null;
	}

	@Override
	public ActuatorGroup getRoomActuatorState(String roomName) throws RemoteException
	{
		return null;
	}
	
	@Override
	public void setActuatorState(AbstractActuator actuator, String newState) {
		// Passes the actuator and its new state string, such as the "1.0" the test client sends,
		// straight to the simulator.
		flexHouseSimulator.setActuatorState(actuator, newState);
	}

	@Override
	public String getCommSubType() {
		// Returns null for the communication subtype.
		return null;
	}
	
	/**
	 * Carries no override marker, unlike the interface methods above; it delegates a sensor read,
	 * with the given value string, to the simulator.
	 */
	public CompositeMeasurement getSensorValue(AbstractSensor s, String value) {
		return flexHouseSimulator.getSensorValue(s, value);
	}


}
