/*
 * Calls a remote DeferrableLoadRMIServerAPI over RMI for local code that uses
 * DeferrableLoadAccessAPI. setTransportDetails must run first: it gets the remote reference from
 * RMIClientBase and keeps it in server, and stop clears it again. Each access method calls
 * checkServer, forwards its argument unchanged and sorts failures into two kinds. A message
 * carrying the server's marker becomes InternalServerException; anything else, including a null
 * message, becomes CommunicationException. The base class is given the service name and a check
 * interval of 5000 ms, which is five seconds.
 */
package zallaro.syslab.comm.rolebased.rmi;

import zallaro.syslab.comm.rolebased.api.DeferrableLoadAccessAPI;
import zallaro.syslab.comm.rolebased.api.rmi.DeferrableLoadRMIServerAPI;
import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.CostFunction;
import zallaro.syslab.model.devices.Timetable;

/**
 * Allows another Java program situated in another Java virtual machine (JVM) to
 * connect to a DeferrableLoadAccessAPI via RMI.
 */
public class DeferrableLoadRMIClient extends RMIClientBase implements DeferrableLoadAccessAPI {

	/**
	 * Number of milliseconds between checks of the state of the Server.
	 */
	private static final long CHECK_FREQUENCY = 5000;

	/**
	 * Stores a reference to the Server this client is connected to
	 */
	private DeferrableLoadRMIServerAPI server = null;

	/**
	 * Create a new DeferrableLoadRMIClient with default values
	 */
	public DeferrableLoadRMIClient() {
		// The name passed here is the same text as DeferrableLoadRMIServer.serverURITail, which
		// that server passes to register. The interval is the constant above, 5000 ms.
		super("DeferrableLoadRMIServer", CHECK_FREQUENCY, DeferrableLoadRMIClient.class);
	}

	@Override
	public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException {
		// The base class resolves the remote object for the interface class passed here. The cast
		// below relies on it returning an instance of that same interface.
		AbstractServerAPI s = super.setTransportDetails(atd, DeferrableLoadRMIServerAPI.class);
		this.server = (DeferrableLoadRMIServerAPI) s;

	}

	@Override
	public void stop() throws CommunicationException {
		// The base shutdown runs before the reference is dropped, so if stopImpl throws, server
		// keeps its old value.
		this.stopImpl();
		this.server = null;
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException {
		// checkServer runs outside the try block, so anything it throws is not translated by the
		// catch below.
		this.checkServer();
		try {
			return this.server.getNodeConfiguration();
		} catch (Exception e) {
			// A RemoteException built with a cause reports its message as its own text plus ";
			// nested exception is:" and the cause's toString. When the server's marker exception
			// is nested inside the exception received here, it therefore prints as
			// "java.rmi.RemoteException: InternalServerExceptionMarker;", which this substring
			// matches. The null check keeps a message-less exception from throwing
			// NullPointerException, and such an exception is classed as a communication failure.
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getMessage(), e);
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	/* ---------------------------------------------------------- */
	/* -------------------- Forwarded Methods ------------------- */
	/*
	 * Failures marked as internal on the server side are rethrown as
	 * InternalServerException, all others as CommunicationException.
	 */
	/* ---------------------------------------------------------- */

	/* ----------------- Role Interface Methods ----------------- */

	@Override
	public Timetable getDeferringPotential() throws InternalServerException, CommunicationException {
		// Same translation in every forwarded method: the original exception is kept as cause and
		// its message is reused unchanged, so callers can still read the server-side detail.
		this.checkServer();
		try {
			return this.server.getDeferringPotential();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getMessage(), e);
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CostFunction getDeferringPrice() throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return this.server.getDeferringPrice();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getMessage(), e);
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * A primitive double result cannot signal failure by returning null. Every failure reaches the
	 * caller as one of the two declared exceptions.
	 */
	@Override
	public double getDownwardsResponseTime() throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return this.server.getDownwardsResponseTime();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getMessage(), e);
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getPresentCapacity() throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return this.server.getPresentCapacity();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getMessage(), e);
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getPresentDeferral() throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return this.server.getPresentDeferral();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getMessage(), e);
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public double getRatedCapacity() throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return this.server.getRatedCapacity();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getMessage(), e);
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public Timetable getUndeferredLoad() throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return this.server.getUndeferredLoad();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getMessage(), e);
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public double getUpwardsResponseTime() throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			return this.server.getUpwardsResponseTime();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getMessage(), e);
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * The value is sent as given, with no local range check; whether the call counts as an
	 * internal failure depends only on the marker in the message that comes back.
	 */
	@Override
	public void setDeferral(double v) throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			this.server.setDeferral(v);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getMessage(), e);
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

	/**
	 * The timetable is passed through without inspection, so a null argument is forwarded to the
	 * server as null. Any resulting failure is classified by the same marker test.
	 */
	@Override
	public void setDeferringTimetable(Timetable t) throws InternalServerException, CommunicationException {
		this.checkServer();
		try {
			this.server.setDeferringTimetable(t);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;"))
				throw new InternalServerException(e.getMessage(), e);
			else
				throw new CommunicationException(e.getMessage(), e);
		}
	}

}
