/*
 * Exposes a FlexHouseVirtualDevice to remote clients over Java RMI. Each remote method calls the
 * matching method on the device held in forward and returns its result unchanged. Any exception
 * from the device is rethrown as a RemoteException whose message is
 * "InternalServerExceptionMarker" and whose cause is the original exception. The constructor hands
 * the device to RMIServerBase, keeps a typed reference to it, and then registers the server, after
 * which calls can arrive. Some getters supply fixed arguments: the energy readings pass null and
 * the outdoor weather readings pass index 0.
 */
package zallaro.syslab.comm.typebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.comm.typebased.api.rmi.FlexHouseRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.FlexHouseVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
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

public class FlexHouseRMIServer extends RMIServerBase implements FlexHouseRMIServerAPI {
	/**
	 * Passed to register as the URI tail. It is public and static, so client code can build the
	 * same lookup name without an instance.
	 */
	public static final String serverURITail = "FlexHouseRMIServer";

	/**
	 * Set once in the constructor and read by every remote method. It is never reassigned, so all
	 * calls share the same device instance.
	 */
	private FlexHouseVirtualDevice forward;

	/**
	 * fwd must be usable as a FlexHouseVirtualDevice. cifname, serverName and bindPort go straight
	 * to register. A RemoteException from the superclass or from registration leaves no bound
	 * server behind this object.
	 */
	public FlexHouseRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort)
	        throws RemoteException {
		super(fwd);
		// checkForward accepts fwd only as a FlexHouseVirtualDevice. The
		// field must be set before register is called below, because once the server is registered
		// remote calls can arrive and dereference forward.
		forward = checkForward(fwd, FlexHouseVirtualDevice.class);

		// Registration comes last, so the object is fully built before it becomes reachable
		// remotely.
		this.register(bindPort, cifname, serverURITail, serverName);
	}

	@Override
	public String getCommSubType() {
		// Constant answer. This server has a single subtype, and the value does not depend on the
		// device.
		return "default";
	}

	/**
	 * Delegates to the base class shutdown. Nothing here clears forward, so calls already in
	 * progress still reach the device.
	 */
	public void stop() {
		this.stopServerImpl();
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
		// Every method below follows the same pattern. Catching Exception also wraps unchecked
		// exceptions such as NullPointerException, so clients only ever see a RemoteException with
		// the device error as its cause.
		try {
			return forward.getNodeConfiguration();
		} catch (Exception e) {
			// The message text is identical in every method of this class. Clients can therefore
			// tell device-side failures apart from transport errors by comparing it, and then read
			// getCause for the detail.
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getActiveEnergyExport() throws RemoteException {
		try {
			// Passes null as the device method's only argument. How null is interpreted is up to
			// the device; this server offers no way for clients to supply another value. The same
			// holds for the other three energy getters.
			return forward.getActiveEnergyExport(null);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getActiveEnergyImport() throws RemoteException {
		try {
			return forward.getActiveEnergyImport(null);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getActivePower() throws RemoteException {
		try {
			// The remote name getActivePower maps to the device's getACActivePower. The per-phase
			// and reactive variants follow the same AC-prefixed naming.
			return forward.getACActivePower();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getActivePowerPhaseA() throws RemoteException {
		try {
			return forward.getACActivePowerPhaseA();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getActivePowerPhaseB() throws RemoteException {
		try {
			return forward.getACActivePowerPhaseB();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getActivePowerPhaseC() throws RemoteException {
		try {
			return forward.getACActivePowerPhaseC();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public HLTH getFlexhouseHealth() throws RemoteException {
		try {
			// The remote method names say Flexhouse, while the device calls use generic Component
			// accessors. The nameplate getters below follow the same mapping.
			return forward.getComponentHealth();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public LNPL getFlexhouseLogicalNameplate() throws RemoteException {
		try {
			return forward.getComponentLogicalNameplate();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public PNPL getFlexhousePhysicalNameplate() throws RemoteException {
		try {
			return forward.getComponentPhysicalNameplate();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public GPSL getGPSLocation() throws RemoteException {
		try {
			return forward.getGPSLocation();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getGridCosPhi() throws RemoteException {
		try {
			// The power factor is served under the name getGridCosPhi. The value itself is
			// returned as the device produces it.
			return forward.getACPowerFactor();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getGridFrequency() throws RemoteException {
		try {
			return forward.getACFrequency();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public DELV getGridVoltages() throws RemoteException {
		try {
			// Returns a DELV object rather than a CompositeMeasurement, so all phase voltages come
			// back in one remote call.
			return forward.getACVoltages();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String getHouseName() throws RemoteException {
		try {
			// The house name is the device's component name. No separate naming is kept in this
			// server.
			return forward.getComponentName();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public int getNumTriggerSignals() throws RemoteException {
		try {
			return forward.getNumTriggerSignals();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public int getNumberOfRooms() throws RemoteException {
		try {
			return forward.getNumberOfRooms();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getOutsideTemperature() throws RemoteException {
		try {
			// Index 0 is fixed for temperature, wind direction, wind speed and insolation. Remote
			// clients can only read that index, whatever else the device holds.
			return forward.getAirTemperature(0);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getOutsideWindDirection() throws RemoteException {
		try {
			return forward.getWindDirection(0);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getOutsideWindspeed() throws RemoteException {
		try {
			return forward.getWindSpeed(0);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getRatedP() throws RemoteException {
		try {
			// The rated values come back as primitive doubles, so they carry none of the extra
			// data that CompositeMeasurement results have.
			return forward.getRatedP();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getRatedQ() throws RemoteException {
		try {
			return forward.getRatedQ();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getRatedS() throws RemoteException {
		try {
			return forward.getRatedS();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getRatedU() throws RemoteException {
		try {
			return forward.getRatedU();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getRatedf() throws RemoteException {
		try {
			return forward.getRatedf();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getReactiveEnergyExport() throws RemoteException {
		try {
			return forward.getReactiveEnergyExport(null);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getReactiveEnergyImport() throws RemoteException {
		try {
			return forward.getReactiveEnergyImport(null);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getReactivePower() throws RemoteException {
		try {
			return forward.getACReactivePower();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getReactivePowerPhaseA() throws RemoteException {
		try {
			return forward.getACReactivePowerPhaseA();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getReactivePowerPhaseB() throws RemoteException {
		try {
			return forward.getACReactivePowerPhaseB();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getReactivePowerPhaseC() throws RemoteException {
		try {
			return forward.getACReactivePowerPhaseC();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public ActuatorGroup getRoomActuatorState(String roomName) throws RemoteException {
		try {
			// roomName is forwarded as given, including null. An unknown name produces whatever
			// the device returns, or a RemoteException if the device throws.
			return forward.getRoomActuatorState(roomName);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public SensorGroup getRoomSensorState(String roomName) throws RemoteException {
		try {
			// Same lookup rule as getRoomActuatorState. The result is the room's sensor group
			// rather than its actuators.
			return forward.getRoomSensorState(roomName);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getSolarIrradiation() throws RemoteException {
		try {
			return forward.getInsolation(0);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getTriggerSignal(int trigNum) throws RemoteException {
		try {
			// trigNum is forwarded without comparing it to getNumTriggerSignals. For example, with
			// 2 signals, index 5 reaches the device unchanged, and the outcome depends on how the
			// device handles it.
			return forward.getTriggerSignal(trigNum);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public FlexHouseState getFlexhouseState() throws RemoteException {
		try {
			// Returns the device's aggregate FlexHouseState in one call, rather than a client
			// assembling it from many per-room requests.
			return forward.getFlexhouseState();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setActuatorState(AbstractActuator actuator, String newState) throws RemoteException {
		try {
			// The only method here that changes device state. The actuator and newState are handed
			// to the device unchanged, and any rejection by the device surfaces as a
			// RemoteException.
			forward.setActuatorState(actuator, newState);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public String getRoomName(int roomNo) throws RemoteException {
		try {
			// Pairs with getNumberOfRooms. The valid range of roomNo is enforced, if at all, by
			// the device.
			return forward.getRoomName(roomNo);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

}
