/*
 * Gives a caller local access to a remote energy resource over Java RMI. setTransportDetails
 * supplies a stub, each interface method forwards to it, and stop releases it, so the server field
 * is the one piece of state they all share. The matching server wraps every device failure in a
 * RemoteException that carries a marker string. The catch blocks here sort failures by that
 * marker: marked ones become InternalServerException, and all others become
 * CommunicationException.
 */
package zallaro.syslab.comm.rolebased.rmi;

import java.awt.Shape;

import zallaro.syslab.comm.rolebased.api.EnergyResourceAccessAPI;
import zallaro.syslab.comm.rolebased.api.rmi.EnergyResourceRMIServerAPI;
import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.COMX;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * Implements the access API purely by delegation: each getter returns exactly what the stub
 * returns, and nothing is cached or transformed here.
 */
public class EnergyResourceRMIClient extends RMIClientBase implements EnergyResourceAccessAPI {

	/**
	 * Handed to RMIClientBase along with the URI tail; what the base class checks, and in what
	 * unit, is decided there rather than in this class.
	 */
	private static final long CHECK_FREQUENCY = 5000;

	/**
	 * Remote stub typed to the server API; it stays null until setTransportDetails succeeds and
	 * becomes null again after stop.
	 */
	private EnergyResourceRMIServerAPI server = null;

	public EnergyResourceRMIClient() {
		// The client and EnergyResourceRMIServer both pass this same constant to their base
		// classes, so the URI tail each side uses cannot drift apart.
		super(EnergyResourceRMIServer.serverURITail, CHECK_FREQUENCY, EnergyResourceRMIClient.class);
	}

	@Override
	public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException {
		// The base class resolves a stub from the transport details and the expected remote
		// interface; if it throws CommunicationException, the method exits and the previous stub
		// stays in place.
		AbstractServerAPI s = setTransportDetails(atd, EnergyResourceRMIServerAPI.class);
		// The cast throws ClassCastException when the returned object does not implement
		// EnergyResourceRMIServerAPI, and that happens before the field is assigned.
		this.server = (EnergyResourceRMIServerAPI) s;
	}

	@Override
	public void stop() throws CommunicationException {
		// Base-class shutdown runs first; if it throws, the method exits before the stub is
		// cleared.
		stopImpl();
		// Once this reference is dropped, setTransportDetails is the only code in this class that
		// supplies a new stub.
		server = null;
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException {
		// checkServer runs outside the try, so anything it throws reaches the caller unchanged;
		// only failures of the stub call itself are sorted below, and every method in this class
		// follows the same pattern.
		checkServer();
		try {
			return server.getNodeConfiguration();
		} catch (Exception e) {
			// The server always passes a cause, so its RemoteException message is the marker
			// followed by RemoteException's standard "; nested exception is:" suffix. When that
			// exception is nested inside an outer RMI exception's message, its text appears after
			// "java.rmi.RemoteException: ", which is why the marker is matched with the
			// colon-space before it and the semicolon after it. For example, a device fault yields
			// text containing ": InternalServerExceptionMarker; nested exception is:" and is
			// rethrown as InternalServerException.
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				// A null message, a connection failure, or any exception without the framed marker
				// is reported as CommunicationException, with the original kept as its cause.
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeBoolean canStart() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.canStart();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeBoolean canStop() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.canStop();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Measurement getters pass the server's CompositeMeasurement through untouched; if the server
	 * returns null, the caller gets null.
	 */
	@Override
	public CompositeMeasurement getACActivePower() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getACActivePower();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeMeasurement getACApparentPower() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getACApparentPower();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeMeasurement getACFrequency() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getACFrequency();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeMeasurement getACPowerFactor() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getACPowerFactor();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeMeasurement getACReactivePower() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getACReactivePower();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public DELV getACVoltages() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getACVoltages();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The Shape is returned as received from the stub; this client neither checks nor alters it.
	 */
	@Override
	public Shape getCosPhiLimits() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getCosPhiLimits();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeMeasurement getOperationTime() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getOperationTime();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public COMX getPMatrix() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getPMatrix();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public WYEA getPhaseCurrents() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getPhaseCurrents();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Rated values are primitive doubles, so, unlike the object getters, the result can never be
	 * null; trouble surfaces only as one of the two exceptions.
	 */
	@Override
	public double getRatedP() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getRatedP();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public double getRatedQ() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getRatedQ();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public double getRatedS() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getRatedS();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public double getRatedU() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getRatedU();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public double getRatedf() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getRatedf();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * isRunning, like canStart and canStop, returns a CompositeBoolean object rather than a
	 * primitive, so it is null whenever the server returns null.
	 */
	@Override
	public CompositeBoolean isRunning() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.isRunning();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * startUnit and stopUnit pass the server's int result through without interpreting it; its
	 * meaning comes from the device role behind the server.
	 */
	@Override
	public int startUnit() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.startUnit();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public int stopUnit() throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.stopUnit();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

}
