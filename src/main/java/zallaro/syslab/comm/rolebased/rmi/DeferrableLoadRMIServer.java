package zallaro.syslab.comm.rolebased.rmi;

import java.rmi.RemoteException;

import zallaro.syslab.comm.rolebased.api.rmi.DeferrableLoadRMIServerAPI;
import zallaro.syslab.comm.shared.RMIServerBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.DeferrableLoadRole;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.CostFunction;
import zallaro.syslab.model.devices.Timetable;

/**
 * Stacks an RMI Server layer on top of a General Device and registers it.
 */
public class DeferrableLoadRMIServer extends RMIServerBase implements DeferrableLoadRMIServerAPI {

	/**
	 * The forward component the RMIServer layer will expose with RMI
	 */
	private DeferrableLoadRole forward;

	/**
	 * The part of the server's URI that identifies the RMI layer
	 */
	public static final String serverURITail = "DeferrableLoadRMIServer";

	/**
	 * Creates a new RMI Server layer on top of fwd and registers it.
	 * 
	 * @param fwd
	 *            The VirtualDevice fwd has to implement
	 *            DeferrableLoadRole
	 * @param cifname
	 *            corresponds to the name of the VirtualCommInterface
	 * @param serverName
	 *            corresponds to the name of this server
	 * @param bindPort
	 *            port on server side that gets exposed to clients
	 * @throws RemoteException
	 *             In case of a problem with the registration
	 */
	public DeferrableLoadRMIServer(VirtualDevice fwd, String cifname, String serverName, int bindPort) throws RemoteException {
		// The base class receives the device before the role check below runs.
		super(fwd);
		// fwd must implement DeferrableLoadRole; otherwise construction does not reach
		// registration.
		this.forward = checkForward(fwd, DeferrableLoadRole.class);
		// Registered last so forward is set before clients can reach the server; the URI tail must
		// match the name the client looks up.
		register(bindPort, cifname, serverURITail, serverName);
	}

	public void stop() {
		this.stopServerImpl();

	}

	/**
	 * Subtype name without the "RMIServer" suffix used in the URI tail.
	 */
	@Override
	public String getCommSubType() {
		return "DeferrableLoad";
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() throws RemoteException {
		try {
			// Any device exception is wrapped with the marker text that the client checks to raise
			// InternalServerException.
			return this.forward.getNodeConfiguration();
		} catch (Exception e) {
			// The message must stay exactly "InternalServerExceptionMarker"; clients match it by
			// text.
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	/* ---------------------------------------------------------- */
	/* -------------------- Forwarded Methods ------------------- */
	/*
	 * Failures of the forward component are wrapped in a RemoteException
	 * carrying the internal server exception marker.
	 */
	/* ---------------------------------------------------------- */

	/* ----------------- Role Interface Methods ----------------- */

	@Override
	public Timetable getDeferringPotential() throws RemoteException {
		try {
			return this.forward.getDeferringPotential();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CostFunction getDeferringPrice() throws RemoteException {
		try {
			return this.forward.getDeferringPrice();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getDownwardsResponseTime() throws RemoteException {
		try {
			return this.forward.getDownwardsResponseTime();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getPresentCapacity() throws RemoteException {
		try {
			return this.forward.getPresentCapacity();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public CompositeMeasurement getPresentDeferral() throws RemoteException {
		try {
			return this.forward.getPresentDeferral();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getRatedCapacity() throws RemoteException {
		try {
			return this.forward.getRatedCapacity();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public Timetable getUndeferredLoad() throws RemoteException {
		try {
			return this.forward.getUndeferredLoad();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public double getUpwardsResponseTime() throws RemoteException {
		try {
			return this.forward.getUpwardsResponseTime();
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setDeferral(double v) throws RemoteException {
		try {
			// The value v is forwarded unchanged; a rejection by the device reaches the client as
			// an internal server failure.
			this.forward.setDeferral(v);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

	@Override
	public void setDeferringTimetable(Timetable t) throws RemoteException {
		try {
			// The timetable arrives as a deserialized copy and is handed to the device as is.
			this.forward.setDeferringTimetable(t);
		} catch (Exception e) {
			throw new RemoteException("InternalServerExceptionMarker", e);
		}
	}

}
