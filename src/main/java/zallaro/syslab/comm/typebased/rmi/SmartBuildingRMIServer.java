/*
 * Makes a smart-building virtual device reachable over RMI by wrapping it in a server object that
 * implements the remote API and relays each building call to the wrapped device. The constructor
 * hands the device to the base class, keeps it as a narrower SmartBuildingVirtualDevice in
 * forward, and then registers the server under a fixed URI tail. Every method that reads or writes
 * device data calls forward and returns its result unchanged. Any Exception it throws becomes a
 * RemoteException. Only getCommSubType and stop do not touch forward.
 */
package zallaro.syslab.comm.typebased.rmi;

import java.rmi.RemoteException;
import java.util.Hashtable;

import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.comm.typebased.api.rmi.SmartBuildingRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.SmartBuildingVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.CompositeString;
import zallaro.syslab.model.flexhouse.ActuatorDescription;
import zallaro.syslab.model.flexhouse.ControllerParameter;
import zallaro.syslab.model.flexhouse.SensorDescription;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;
import zallaro.syslab.model.iec61850.WYEV;

/**
 * Class used to RMI-enable the (local) SmartBuildingVirtualDeviceProxy or SmartBuildingVirtualDeviceImpl
 * @see SmartBuildingRMIProxy
 *
 */
public class SmartBuildingRMIServer extends RMIServerBase implements SmartBuildingRMIServerAPI {
	/**
	 * The URI tail used when creating the server
	 */
	public static final String serverURITail="SmartBuildingRMIServer";
	
	/**
	 * Assigned only in the constructor and read by every delegating method; no method here checks
	 * it for null, so the constructor must finish before these calls are useful.
	 */
	private SmartBuildingVirtualDevice forward;
	
	/**
	 * Create SmartBuildingRMIServer
	 * 
	 * @param fwd the forwarding component (SmartBuildingRMIProxy or SmartBuildingVirtualDeviceImpl)
	 * @param cifname the name of the associated communication interface to register with
	 * @param serverName the name of the new server
	 * @param bindPort the port on which to listen
	 * @throws RemoteException if the server cannot be started
	 */	
	public SmartBuildingRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException {
		// Java requires the superclass constructor to run first, so the base class receives the
		// untyped device before the narrowing check below.
		super(fwd); 
		// checkForward returns fwd as the class it is given. The field therefore has the narrower
		// SmartBuildingVirtualDevice type that the building-specific calls below need.
		forward=checkForward(fwd, SmartBuildingVirtualDevice.class);
		// Runs last, after forward is assigned, so the field is already set when register is
		// called with the port, interface name, URI tail and server name.
		register(bindPort, cifname,serverURITail,serverName);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getCommSubType() {
		// Returns the same fixed string whatever device is wrapped.
		return "default";
	}
		
	/**
	 * {@inheritDoc}
	 */
	public void stop() {
		// Delegates shutdown to the base class and never calls forward.
		stopServerImpl();
	}
    
	/**
	 * {@inheritDoc}
	 */
	public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
		try {
			// The config object comes from forward and is returned as it is, null included.
			return forward.getNodeConfiguration();
		}
		catch (Exception e) {
			// Catching Exception also catches runtime exceptions and any RemoteException thrown by
			// forward, which then arrives nested inside a new RemoteException; callers can tell
			// such failures by this message and get the original from the cause. Every delegating
			// method below uses the same pattern.
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	/**
	 * The building-level name maps onto the device's generic component name; the nameplate and
	 * health methods below map the same way.
	 */
	public String getBuildingName() throws RemoteException {
		try {
			return forward.getComponentName();
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public LNPL getBuildingLogicalNameplate() throws RemoteException {
		try {
			// Logical nameplate of the component, returned as the LNPL object forward supplies.
			return forward.getComponentLogicalNameplate();
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public PNPL getBuildingPhysicalNameplate() throws RemoteException {
		try {
			// Physical nameplate, returned as the PNPL object forward supplies.
			return forward.getComponentPhysicalNameplate();
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public HLTH getBuildingHealth() throws RemoteException {
		try {
			// Health status as the HLTH object from forward.
			return forward.getComponentHealth();
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public GPSL getGPSLocation() throws RemoteException {
		try {
			// Location as forward reports it; no conversion or validation happens here.
			return forward.getGPSLocation();
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	/**
	 * The five rated-value methods take no arguments and return forward's primitive double
	 * directly, so a device failure can only surface as an exception, never as a sentinel value.
	 */
	public double getRatedP() throws RemoteException {
		try {
			return forward.getRatedP();
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public double getRatedQ() throws RemoteException {
		try {
			return forward.getRatedQ();
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public double getRatedS() throws RemoteException {
		try {
			return forward.getRatedS();
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public double getRatedU() throws RemoteException {
		try {
			return forward.getRatedU();
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public double getRatedf() throws RemoteException {
		try {
			return forward.getRatedf();
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	/**
	 * Controller name arrays are returned exactly as forward builds them; an empty array or null
	 * passes through unchanged.
	 */
	public String[] getInstalledControllers() throws RemoteException {
		try {
			return forward.getInstalledControllers();
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public String[] getActiveControllers() throws RemoteException {
		try {
			// Same passthrough as the installed list, but for the controllers forward reports as
			// active.
			return forward.getActiveControllers();
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public ControllerParameter[] getSupportedControllerParameters()
			throws RemoteException {
		try {
			// Unfiltered list of controller parameters as forward provides it.
			return forward.getSupportedControllerParameters();
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	/**
	 * The controller string is not checked here, so null or unknown names reach forward as given
	 * and any failure there comes back as a RemoteException.
	 */
	public ControllerParameter[] getSupportedParameters(String controller)
			throws RemoteException {
		try {
			return forward.getSupportedParameters(controller);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public ControllerParameter[] getSupportingControllers(String parameter)
			throws RemoteException {
		try {
			// Looks up controllers by parameter name; the string reaches forward untouched.
			return forward.getSupportingControllers(parameter);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public CompositeString[] getControllerParameterValue(String parameter)
			throws RemoteException {
		try {
			// Reads a parameter's values as a CompositeString array straight from forward.
			return forward.getControllerParameterValue(parameter);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	/**
	 * Void call: normal return means forward accepted the value, and any rejection it throws is
	 * reported as a RemoteException.
	 */
	public void setControllerParameterValue(String parameter, CompositeString value)
			throws RemoteException {
		try {
			forward.setControllerParameterValue(parameter, value);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public SensorDescription[] getSensors() throws RemoteException {
		try {
			// Full sensor list from forward, with no filtering here.
			return forward.getSensors();
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public ActuatorDescription[] getActuators() throws RemoteException {
		try {
			// Full actuator list from forward, with no filtering here.
			return forward.getActuators();
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	/**
	 * Filtering by building, room and type is left entirely to forward; these six lookups only
	 * relay the string argument.
	 */
	public SensorDescription[] getSensorsbyBuilding(String building)
			throws RemoteException {
		try {
			return forward.getSensorsbyBuilding(building);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public ActuatorDescription[] getActuatorsbyBuilding(String building)
			throws RemoteException {
		try {
			return forward.getActuatorsbyBuilding(building);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}
	
	public SensorDescription[] getSensorsByRoom(String room)
			throws RemoteException {
		try {
			return forward.getSensorsByRoom(room);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public ActuatorDescription[] getActuatorsByRoom(String room)
			throws RemoteException {
		try {
			// Room filter for actuators, relayed to forward as given.
			return forward.getActuatorsByRoom(room);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public SensorDescription[] getSensorsByType(String type)
			throws RemoteException {
		try {
			// Type filter for sensors, relayed to forward as given.
			return forward.getSensorsByType(type);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public ActuatorDescription[] getActuatorsByType(String type)
			throws RemoteException {
		try {
			// Type filter for actuators, relayed to forward as given.
			return forward.getActuatorsByType(type);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public CompositeMeasurement getValueBySensorName(String name)
			throws RemoteException {
		try {
			// A single sensor reading is fetched by name; a name forward does not know yields
			// whatever forward returns or throws.
			return forward.getValueBySensorName(name);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public CompositeMeasurement getSetpointByActuatorName(String name)
			throws RemoteException {
		try {
			// Reads an actuator's current setpoint rather than a sensor value.
			return forward.getSetpointByActuatorName(name);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}
	/**
	 * Writes a value to a named actuator; like the controller setter, success is signalled only by
	 * returning without an exception.
	 */
	public void setValueByActuatorName(String name, CompositeMeasurement value)
			throws RemoteException {
		try {
			forward.setValueByActuatorName(name, value);;
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public Hashtable<String, Integer> getPowerMeasurementPoints() throws RemoteException {
		try {
			// The Hashtable is returned as forward builds it, with no copy made here.
			return forward.getPowerMeasurementPoints();
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	/**
	 * The int point of this and every following method goes to forward unchanged; no range check
	 * happens here, so an invalid point only fails if forward throws.
	 */
	public CompositeMeasurement getActivePower(int point) throws RemoteException {
		try {
			return forward.getActivePower(point);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	/**
	 * Per-phase variant returns a WYEV, while the method above returns one CompositeMeasurement.
	 */
	public WYEV getPhaseActivePower(int point) throws RemoteException {
		try {
			return forward.getPhaseActivePower(point);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public CompositeMeasurement getReactivePower(int point) throws RemoteException {
		// Single reactive power reading at the given point.
		try {
			return forward.getReactivePower(point);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public WYEV getPhaseReactivePower(int point) throws RemoteException {
		// Per-phase reactive power as a WYEV.
		try {
			return forward.getPhaseReactivePower(point);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public CompositeMeasurement getApparentPower(int point) throws RemoteException {
		// Single apparent power reading at the given point.
		try {
			return forward.getApparentPower(point);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public WYEV getPhaseApparentPower(int point) throws RemoteException {
		// Per-phase apparent power as a WYEV.
		try {
			return forward.getPhaseApparentPower(point);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public CompositeMeasurement getPowerFactor(int point) throws RemoteException {
		// Single power factor reading at the given point.
		try {
			return forward.getPowerFactor(point);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public WYEV getPhasePowerFactor(int point) throws RemoteException {
		// Per-phase power factor, again in a WYEV.
		try {
			return forward.getPhasePowerFactor(point);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public CompositeMeasurement getFrequency(int point) throws RemoteException {
		try {
			// Frequency has only a single-value form, with no per-phase variant here.
			return forward.getFrequency(point);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public CompositeMeasurement getPhaseVoltage(int point) throws RemoteException {
		// Single phase voltage reading; the plural method below returns all phases.
		try {
			return forward.getPhaseVoltage(point);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	/**
	 * Per-phase voltages come back as a WYEV, whereas the interphase set below uses DELV.
	 */
	public WYEV getPhaseVoltages(int point) throws RemoteException {
		try {
			return forward.getPhaseVoltages(point);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public CompositeMeasurement getInterphaseVoltage(int point) throws RemoteException {
		try {
			return forward.getInterphaseVoltage(point);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	/**
	 * Interphase (line-to-line) voltages as the DELV object from forward.
	 */
	public DELV getInterphaseVoltages(int point) throws RemoteException {
		try {
			return forward.getInterphaseVoltages(point);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public CompositeMeasurement getPhaseCurrent(int point) throws RemoteException {
		try {
			// Single phase current; the per-phase set is the WYEA method further down.
			return forward.getPhaseCurrent(point);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	public CompositeMeasurement getNeutralCurrent(int point) throws RemoteException {
		try {
			// Neutral current at the given point, as one CompositeMeasurement.
			return forward.getNeutralCurrent(point);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	/**
	 * Phase currents use WYEA, not the WYEV type of the voltage and power methods.
	 */
	public WYEA getPhaseCurrents(int point) throws RemoteException {
		try {
			return forward.getPhaseCurrents(point);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	/**
	 * The four energy counters are relayed for the given point with import and export kept as
	 * separate calls.
	 */
	public CompositeMeasurement getActiveEnergyImport(int point) throws RemoteException {
		try {
			return forward.getActiveEnergyImport(point);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	/**
	 * Active energy export at the given point.
	 */
	public CompositeMeasurement getActiveEnergyExport(int point) throws RemoteException {
		try {
			return forward.getActiveEnergyExport(point);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	/**
	 * Reactive energy import at the given point.
	 */
	public CompositeMeasurement getReactiveEnergyImport(int point) throws RemoteException {
		try {
			return forward.getReactiveEnergyImport(point);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	/**
	 * Reactive energy export, the last of the four counters; failures are wrapped like every other
	 * call.
	 */
	public CompositeMeasurement getReactiveEnergyExport(int point) throws RemoteException {
		try {
			return forward.getReactiveEnergyExport(point);
		}
		catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}


}
