/*
 * Gives local callers the SmartBuildingAccessAPI by forwarding each call to a remote
 * SmartBuildingRMIServerAPI stub that the RMIClientBase superclass looks up. setTransportDetails
 * must run first to get the stub and store it in the server field, which every API method reads.
 * stop shuts down through the base class and then clears that field. Each API method takes the
 * same three steps: checkServer from the base class, one pass-through call on the stub with its
 * arguments unchanged, and mapping of any thrown Exception to InternalServerException or
 * CommunicationException, chosen by whether the exception's message text carries a marker string.
 */
package zallaro.syslab.comm.typebased.rmi;

import java.util.Hashtable;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.comm.typebased.api.SmartBuildingAccessAPI;
import zallaro.syslab.comm.typebased.api.rmi.SmartBuildingRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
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
 * The stub reference is the only instance state. A method added to SmartBuildingAccessAPI needs a
 * matching method here that follows the same checkServer, forward and map pattern, so that it
 * reports failures through the same two exception types as the rest.
 */
public class SmartBuildingRMIClient extends RMIClientBase implements
		SmartBuildingAccessAPI {

	/**
	 * Passed to the RMIClientBase constructor as its second argument. Its unit and how it is used
	 * are decided by the base class, not here.
	 */
	private static final long CHECK_FREQUENCY = 5000;
	/**
	 * Remote stub read by every API method. It is null after construction and again after a
	 * successful stop, so API calls only reach the server between setTransportDetails and stop.
	 */
	private SmartBuildingRMIServerAPI server;

	/**
	 * The first argument names the remote server object for the base class, and the class literal
	 * identifies this client to it. server starts as null, so setTransportDetails must come before
	 * any API call.
	 */
	public SmartBuildingRMIClient() {
		super("SmartBuildingRMIServer", CHECK_FREQUENCY,
				SmartBuildingRMIClient.class);
		server = null;
	}

	/**
	 * Lookup is left to the base class, which is given the expected remote interface. The result
	 * is then cast and stored. If the base call throws CommunicationException, the assignment is
	 * skipped and server keeps its previous value.
	 */
	@Override
	public void setTransportDetails(AbstractTransportDetails atd)
			throws CommunicationException {
		AbstractServerAPI s = super.setTransportDetails(atd,
				SmartBuildingRMIServerAPI.class);
		server = (SmartBuildingRMIServerAPI) s;
	}

	/**
	 * Base-class shutdown runs first. server is cleared only if stopImpl returns normally, so a
	 * throwing stopImpl leaves the old stub in place. After a successful stop, setTransportDetails
	 * must be called again before the API methods are used.
	 */
	@Override
	public void stop() throws CommunicationException {
		super.stopImpl();
		server = null;
	}

	/**
	 * Template for every API method below: checkServer guards the stub, the call is forwarded
	 * unchanged, and failures are mapped to the two checked exception types that the interface
	 * declares.
	 */
	@Override
	public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException {
		// Runs before the stub is touched. What it checks and what it throws are defined by
		// RMIClientBase.
		checkServer();
		// The try covers only the remote call, so an exception from checkServer reaches the caller
		// unmapped.
		try {
			return server.getNodeConfiguration();
		} catch (Exception e) {
			// The marker is found by a substring search in the message, so the mapping depends on
			// text and not on exception type. A RemoteException's standard message appends its
			// nested exception's text, so a marker carried by the wrapped cause is also matched
			// here. The null check comes first because getMessage may return null, and such
			// exceptions go to the else branch.
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// Unwraps one level: the new exception takes the cause's message and the cause
				// itself, not e. For example, if e wraps cause c, the caller sees
				// InternalServerException(c.getMessage(), c), and e drops out of the chain.
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				// Every other Exception, including a runtime exception raised on the client side
				// or one with a null message, is reported as CommunicationException with e kept as
				// its cause. A null message gives the new exception a null message too.
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Returns the stub's string as received. A null from the server is passed through, not
	 * replaced.
	 */
	@Override
	public String getBuildingName() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getBuildingName();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The LNPL object is returned exactly as the stub hands it back, with no local check.
	 */
	@Override
	public LNPL getBuildingLogicalNameplate() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getBuildingLogicalNameplate();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Forwards to the stub and returns its PNPL result without inspecting it.
	 */
	@Override
	public PNPL getBuildingPhysicalNameplate() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getBuildingPhysicalNameplate();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * No health data is worked out locally. The HLTH value comes straight from the remote call.
	 */
	@Override
	public HLTH getBuildingHealth() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getBuildingHealth();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The GPSL result is passed through. Failures follow the marker-based mapping shown in
	 * getNodeConfiguration.
	 */
	@Override
	public GPSL getGPSLocation() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getGPSLocation();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Primitive double return. No fallback value is produced on failure, because every caught
	 * Exception ends in a throw.
	 */
	@Override
	public double getRatedP() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getRatedP();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * There is no caching here, so each rated getter makes its own remote round trip per call.
	 */
	@Override
	public double getRatedQ() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getRatedQ();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * A failed call never yields 0. A caught Exception always leads to one of the two declared
	 * exception types.
	 */
	@Override
	public double getRatedS() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getRatedS();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Returns the stub's double unchanged, with no conversion applied on this side.
	 */
	@Override
	public double getRatedU() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getRatedU();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Last of the rated getters, with the same single pass-through call and exception mapping.
	 */
	@Override
	public double getRatedf() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getRatedf();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Returns the array the stub returns. An empty or null result from the server reaches the
	 * caller as it is.
	 */
	@Override
	public String[] getInstalledControllers() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getInstalledControllers();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * This is a separate remote call from getInstalledControllers, so the two lists are read at
	 * different moments. Nothing here makes them consistent with each other.
	 */
	@Override
	public String[] getActiveControllers() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getActiveControllers();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Takes no arguments and forwards the full parameter listing from the server.
	 */
	@Override
	public ControllerParameter[] getSupportedControllerParameters() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getSupportedControllerParameters();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The controller name is passed through without validation. The server decides what happens
	 * with a null or unknown name, and a rejection carrying the marker becomes
	 * InternalServerException.
	 */
	@Override
	public ControllerParameter[] getSupportedParameters(String controller) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getSupportedParameters(controller);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The parameter string goes to the server unchanged. The result has the same array type as
	 * getSupportedParameters.
	 */
	@Override
	public ControllerParameter[] getSupportingControllers(String parameter) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getSupportingControllers(parameter);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Returns whatever CompositeString array the server builds for the given parameter name.
	 */
	@Override
	public CompositeString[] getControllerParameterValue(String parameter) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getControllerParameterValue(parameter);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Void setter: success is signalled only by returning without an exception. The value object
	 * is sent as given, with no local check.
	 */
	@Override
	public void setControllerParameterValue(String parameter, CompositeString value) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			server.setControllerParameterValue(parameter, value);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Unfiltered sensor list. Each filtered variant below makes its own remote call rather than
	 * filtering this result.
	 */
	@Override
	public SensorDescription[] getSensors() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getSensors();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Actuator counterpart of getSensors, with the same forwarding and error handling.
	 */
	@Override
	public ActuatorDescription[] getActuators() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getActuators();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Filtering by building happens on the server. This method only forwards the name.
	 */
	@Override
	public SensorDescription[] getSensorsbyBuilding(String building) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getSensorsbyBuilding(building);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Applies the same building filter as getSensorsbyBuilding, but to actuators, on the server
	 * side.
	 */
	@Override
	public ActuatorDescription[] getActuatorsbyBuilding(String building) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getActuatorsbyBuilding(building);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The room filter is evaluated remotely. An empty or null room string is sent as it is.
	 */
	@Override
	public SensorDescription[] getSensorsByRoom(String room) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getSensorsByRoom(room);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Actuator version of the room lookup. Matching rules are entirely server-defined.
	 */
	@Override
	public ActuatorDescription[] getActuatorsByRoom(String room) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getActuatorsByRoom(room);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The type string is not normalised here, so its case and spelling must match what the server
	 * expects.
	 */
	@Override
	public SensorDescription[] getSensorsByType(String type) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getSensorsByType(type);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Actuator version of the type lookup, forwarding the type string unchanged.
	 */
	@Override
	public ActuatorDescription[] getActuatorsByType(String type) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getActuatorsByType(type);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Reads one sensor value by name. An unknown name is not checked here and is left for the
	 * server to report.
	 */
	@Override
	public CompositeMeasurement getValueBySensorName(String name) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getValueBySensorName(name);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Reads an actuator's current setpoint. The matching write is setValueByActuatorName.
	 */
	@Override
	public CompositeMeasurement getSetpointByActuatorName(String name) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getSetpointByActuatorName(name);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Write path for actuators. Like setControllerParameterValue it returns nothing, so only the
	 * absence of an exception shows the call completed without error.
	 */
	@Override
	public void setValueByActuatorName(String name, CompositeMeasurement value) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			server.setValueByActuatorName(name, value);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Returns the server's Hashtable of String keys to Integer values. The int point arguments of
	 * the measurement getters below are forwarded without any check against this table.
	 */
	@Override
	public Hashtable<String, Integer> getPowerMeasurementPoints() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getPowerMeasurementPoints();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The point number is forwarded as given, so negative or out-of-range values are not rejected
	 * locally.
	 */
	@Override
	public CompositeMeasurement getActivePower(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getActivePower(point);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Per-phase variant returning WYEV. It is a separate remote call from getActivePower, so the
	 * total and per-phase figures may come from different reads.
	 */
	@Override
	public WYEV getPhaseActivePower(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getPhaseActivePower(point);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Same point handling as getActivePower, forwarded to the reactive-power call.
	 */
	@Override
	public CompositeMeasurement getReactivePower(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getReactivePower(point);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Per-phase reactive values come back as a WYEV, exactly as the stub returns them.
	 */
	@Override
	public WYEV getPhaseReactivePower(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getPhaseReactivePower(point);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Apparent power is fetched from the server, not derived here from the active and reactive
	 * readings.
	 */
	@Override
	public CompositeMeasurement getApparentPower(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getApparentPower(point);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Per-phase apparent power, one remote call per invocation.
	 */
	@Override
	public WYEV getPhaseApparentPower(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getPhaseApparentPower(point);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The power factor is taken from the server, not computed from the power getters on this side.
	 */
	@Override
	public CompositeMeasurement getPowerFactor(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getPowerFactor(point);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Per-phase power factor, returned as a WYEV like the other per-phase getters.
	 */
	@Override
	public WYEV getPhasePowerFactor(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getPhasePowerFactor(point);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Frequency for the given point, forwarded with the same unchecked point number.
	 */
	@Override
	public CompositeMeasurement getFrequency(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getFrequency(point);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Single phase-voltage measurement, while getPhaseVoltages returns all phases in one object.
	 */
	@Override
	public CompositeMeasurement getPhaseVoltage(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getPhaseVoltage(point);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * All phase voltages in one WYEV from a single remote call, so they come from the same read.
	 */
	@Override
	public WYEV getPhaseVoltages(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getPhaseVoltages(point);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Single interphase-voltage value, forwarded like the other point-based getters.
	 */
	@Override
	public CompositeMeasurement getInterphaseVoltage(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getInterphaseVoltage(point);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Interphase voltages come back as a DELV rather than a WYEV, matching the return type of the
	 * stub method.
	 */
	@Override
	public DELV getInterphaseVoltages(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getInterphaseVoltages(point);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Single phase-current measurement. For all phases in one call, use getPhaseCurrents.
	 */
	@Override
	public CompositeMeasurement getPhaseCurrent(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getPhaseCurrent(point);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Neutral current is a separate remote call and is not part of the getPhaseCurrents result
	 * here.
	 */
	@Override
	public CompositeMeasurement getNeutralCurrent(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getNeutralCurrent(point);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Phase currents come back as a WYEA, the only getter here with that return type.
	 */
	@Override
	public WYEA getPhaseCurrents(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getPhaseCurrents(point);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Energy import reading for the point. No local accumulation is kept, so each call reflects
	 * the server's value at that moment.
	 */
	@Override
	public CompositeMeasurement getActiveEnergyImport(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getActiveEnergyImport(point);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Export counterpart of getActiveEnergyImport, with the same pass-through and mapping.
	 */
	@Override
	public CompositeMeasurement getActiveEnergyExport(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getActiveEnergyExport(point);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Reactive energy import, forwarded unchanged for the given point.
	 */
	@Override
	public CompositeMeasurement getReactiveEnergyImport(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getReactiveEnergyImport(point);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Last forwarding method. Its failures map like every other one: marker in the message leads
	 * to InternalServerException, anything else to CommunicationException.
	 */
	@Override
	public CompositeMeasurement getReactiveEnergyExport(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getReactiveEnergyExport(point);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}
}
