/*
 * Makes a PV virtual device reachable by remote callers through Java RMI. The constructor passes
 * the device to the base class, narrows it to PVVirtualDevice and keeps it in forward, then
 * registers the server under the bind port, interface name, the fixed URI tail and the server
 * name. Each remote method then reads from the device or passes a setpoint or acknowledgement to
 * it. Nothing is cached apart from the device reference. Failures reach the client with one shared
 * message marker and the device's own exception as the cause. Shutdown goes through stop, which
 * hands off to the base class.
 */
package zallaro.syslab.comm.typebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.comm.typebased.api.rmi.PVSystemRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.PVVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.model.CompositeArray;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.PVInverterState;
import zallaro.syslab.model.devices.PVOpMode;
import zallaro.syslab.model.iec61850.ALRM;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.EVNT;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * RMI server exposing a PV system virtual device.
 * Every call is forwarded to the device; any failure is wrapped
 * in a RemoteException.
 */
public class PVSystemRMIServer extends RMIServerBase implements PVSystemRMIServerAPI {
	/**
	 * Passed unchanged as the third argument to register on every construction, so every instance
	 * of this server shares the same tail and differs only in port, interface and server name.
	 */
	public static final String serverURITail = "PowerLynxPVSystemRMIServer";
	/**
	 * Typed view of the device given to the constructor, set once there from checkForward and not
	 * reassigned anywhere in this class; every remote method below dereferences it.
	 */
	private PVVirtualDevice forward;

	public PVSystemRMIServer(VirtualDevice fwd,
			String cifname, String serverName, int bindPort)
	throws RemoteException {
		// Java requires the superclass call first, so the base class receives the device untyped
		// before checkForward narrows it to PVVirtualDevice.
		super(fwd);
		// The checked device is stored before register is called, so no remote call can arrive while
		// the field is still unset.
		forward = checkForward(fwd, PVVirtualDevice.class);
		// A RemoteException from register leaves the constructor, so no server object is handed
		// back to the caller when binding fails.
		register(bindPort, cifname, serverURITail, serverName);
	}

	/**
	 * Returns the constant "default" whatever the device reports; the device is not consulted.
	 */
	public String getCommSubType() {
		return "default";
	}

	/**
	 * Hands shutdown to stopServerImpl in the base class and, unlike the remote methods, wraps
	 * nothing, so any unchecked exception from it reaches the caller unchanged.
	 */
	public void stop() {
		stopServerImpl();
	}

	public CommonDeviceConfig getNodeConfiguration()
			throws RemoteException {
			// Catching Exception also covers unchecked exceptions thrown by the device, while
			// Errors are not caught and propagate as they are.
			try {
				return forward.getNodeConfiguration();
			} catch (Exception e) {
				// A RemoteException thrown by the device is wrapped again, so the client sees the
				// marker message with the device's RemoteException as its cause rather than the
				// device's exception directly.
				throw new RemoteException("InternalServerExceptionMarker",e);
			}
		}

	/**
	 * The array goes to the device exactly as received; a null or empty array is not checked here
	 * and its handling is left to the device.
	 */
	public void acknowledgeAlarms(ALRM[] alarms) throws RemoteException {		try { forward.acknowledgeAlarms(alarms); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	/**
	 * Each measurement getter returns the device's object as is, and a null from the device
	 * reaches the client as null.
	 */
	public CompositeMeasurement getACActivePower() throws RemoteException {		try { return forward.getACActivePower(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public WYEA getACCurrents() throws RemoteException {		try { return forward.getACCurrents(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public CompositeMeasurement getACFrequency() throws RemoteException {		try { return forward.getACFrequency(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public CompositeMeasurement getACReactivePower() throws RemoteException {		try { return forward.getACReactivePower(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public DELV getACVoltages() throws RemoteException {		try { return forward.getACVoltages(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public CompositeMeasurement getActiveEnergyCounter() throws RemoteException {		try { return forward.getActiveEnergyCounter(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	/**
	 * The alarm array is passed back without copying or filtering here; any selection of
	 * unacknowledged alarms happens in getUnacknowledgedAlarms on the device.
	 */
	public ALRM[] getAlarms() throws RemoteException {		try { return forward.getAlarms(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public CompositeMeasurement getDCPower() throws RemoteException {		try { return forward.getDCPower(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public CompositeMeasurement getEnergyExportToday() throws RemoteException {		try { return forward.getEnergyExportToday(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public EVNT[] getEvents() throws RemoteException {		try { return forward.getEvents(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public HLTH getInverterHealth() throws RemoteException {		try { return forward.getInverterHealth(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public LNPL getInverterLogicalNameplate() throws RemoteException {		try { return forward.getInverterLogicalNameplate(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public String getInverterName() throws RemoteException {		try { return forward.getInverterName(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public PNPL getInverterPhysicalNameplate() throws RemoteException {		try { return forward.getInverterPhysicalNameplate(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public CompositeMeasurement getInverterRuntime() throws RemoteException {		try { return forward.getInverterRuntime(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	/**
	 * The counts are primitive ints, so the client never receives null; a device failure shows up
	 * only as the wrapped RemoteException.
	 */
	public int getNumberOfAlarms() throws RemoteException {		try { return forward.getNumberOfAlarms(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public int getNumberOfEvents() throws RemoteException {		try { return forward.getNumberOfEvents(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public int getNumberOfUnacknowledgedAlarms() throws RemoteException {		try { return forward.getNumberOfUnacknowledgedAlarms(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	/**
	 * Rated values come back as primitive doubles straight from the device with no unit conversion
	 * or rounding in this layer.
	 */
	public double getRatedP() throws RemoteException {		try { return forward.getRatedP(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public double getRatedQ() throws RemoteException {		try { return forward.getRatedQ(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public double getRatedS() throws RemoteException {		try { return forward.getRatedS(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public double getRatedU() throws RemoteException {		try { return forward.getRatedU(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public double getRatedf() throws RemoteException {		try { return forward.getRatedf(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public CompositeMeasurement getReactiveEnergyCounter() throws RemoteException {		try { return forward.getReactiveEnergyCounter(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public HLTH getSystemHealth() throws RemoteException {		try { return forward.getSystemHealth(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public GPSL getSystemLocation() throws RemoteException {		try { return forward.getSystemLocation(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public LNPL getSystemLogicalNameplate() throws RemoteException {		try { return forward.getSystemLogicalNameplate(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public String getSystemName() throws RemoteException {		try { return forward.getSystemName(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public PNPL getSystemPhysicalNameplate() throws RemoteException {		try { return forward.getSystemPhysicalNameplate(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public ALRM[] getUnacknowledgedAlarms() throws RemoteException {		try { return forward.getUnacknowledgedAlarms(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public CompositeMeasurement getACPowerFactor() throws RemoteException {		try { return forward.getACPowerFactor(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	/**
	 * The array of states is whatever the device returns; this layer neither copies it nor removes
	 * entries.
	 */
	public PVInverterState[] getAvailableInverterStates()
			throws RemoteException {
				try { return forward.getAvailableInverterStates(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public PVOpMode[] getAvailableOperatingModes() throws RemoteException {		try { return forward.getAvailableOperatingModes(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public PVInverterState getCurrentInverterState() throws RemoteException {		try { return forward.getCurrentInverterState(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public PVOpMode getCurrentOperatingMode() throws RemoteException {		try { return forward.getCurrentOperatingMode(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	/**
	 * Per-string DC values arrive as a CompositeArray from the device, so the number of entries is
	 * set by the device and not by this server.
	 */
	public CompositeArray getDCCurrents() throws RemoteException {		try { return forward.getDCCurrents(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public CompositeArray getDCPowerPerString() throws RemoteException {		try { return forward.getDCPowerPerString(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public CompositeArray getDCVoltages() throws RemoteException {		try { return forward.getDCVoltages(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public CompositeMeasurement getInverterFeedTime()
			throws RemoteException {
				try { return forward.getInverterFeedTime(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public CompositeMeasurement getInverterTempDerating()
			throws RemoteException {
				try { return forward.getInverterTempDerating(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public int getNumGridConnects() throws RemoteException {		try { return forward.getNumGridConnects(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	public CompositeBoolean isGridBreakerClosed() throws RemoteException {		try { return forward.isDCBreakerClosed(); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	/**
	 * The limit is forwarded without any range check, so a negative, zero or NaN value reaches the
	 * device unchanged and any rejection comes back wrapped in the RemoteException.
	 */
	public void setPacLimit(double limit) throws RemoteException {		try { forward.setPacLimit(limit); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}

	/**
	 * The reactive power setpoint is passed on unvalidated, in the same way as setPacLimit.
	 */
	public void setQ(double q) throws RemoteException {		try { forward.setQ(q); } catch (Exception e) { throw new RemoteException("InternalServerExceptionMarker",e); }
	}
	
	/**
	 * No value from setPacLimit is kept here; each call asks the device again, so two reads can
	 * differ if the device changed its limit in between.
	 */
	public CompositeMeasurement getPacLimit() throws RemoteException {
		try {
			return forward.getPacLimit();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}

	/**
	 * The annotation makes compilation fail if this method stops matching an inherited signature;
	 * the other interface methods in this class have no such check.
	 */
	@Override
	public CompositeMeasurement getQSetpoint() throws RemoteException {
		try {
			// The device is read again on every call, in the same way as getPacLimit, and a
			// failure comes back wrapped in the same way.
			return forward.getQSetpoint();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker",e);
		}
	}
}
