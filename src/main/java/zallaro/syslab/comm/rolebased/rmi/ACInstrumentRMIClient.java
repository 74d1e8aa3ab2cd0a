/*
 * Client side of the AC instrument link over RMI. setTransportDetails looks up the remote stub and
 * stores it, each getter calls checkServer and forwards the instrument number to that stub, and
 * stop releases it. Any failure of a remote call is sorted into one of two exception types by
 * searching its message for the marker text that ACInstrumentRMIServer puts into the
 * RemoteException it throws.
 */
package zallaro.syslab.comm.rolebased.rmi;

import zallaro.syslab.comm.rolebased.api.ACInstrumentAccessAPI;
import zallaro.syslab.comm.rolebased.api.rmi.ACInstrumentRMIServerAPI;
import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.WYEA;

/**
 * The class carries no device logic; every getter is a thin call to the remote
 * ACInstrumentRMIServerAPI.
 */
public class ACInstrumentRMIClient extends RMIClientBase implements ACInstrumentAccessAPI {

	/**
	 * Passed to RMIClientBase as its check interval; that base class decides the unit and how the
	 * interval is used.
	 */
	private static final long CHECK_FREQUENCY = 5000L;

	/**
	 * Stays null until setTransportDetails runs and is set back to null by stop, so calls made
	 * outside that window depend on checkServer.
	 */
	private ACInstrumentRMIServerAPI server = null;

	public ACInstrumentRMIClient() {
		// Uses the server's own serverURITail constant, so client and server agree on the name the
		// object is bound under.
		super(ACInstrumentRMIServer.serverURITail, CHECK_FREQUENCY, ACInstrumentRMIClient.class);
	}

	@Override
	public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException {
		// The base class resolves the remote object for the given transport and interface type,
		// and the result is cast to the AC instrument API.
		AbstractServerAPI s = setTransportDetails(atd, ACInstrumentRMIServerAPI.class);
		server = (ACInstrumentRMIServerAPI) s;
	}//setTransportDetails

	@Override
	public void stop() throws CommunicationException {
		// The base class is stopped first, and only then is the stub dropped.
		super.stopImpl();
		server = null;
	}//stop

	@Override
	public CommonDeviceConfig getNodeConfiguration() throws InternalServerException, CommunicationException {
		// checkServer runs before server is dereferenced, and it is called on every request.
		checkServer();
		try {
			return server.getNodeConfiguration();
		} catch (Exception e) {
			// The null check keeps contains from failing on exceptions that have no message. When
			// the server throws RemoteException("InternalServerExceptionMarker", cause), RMI
			// delivers it wrapped, so the message reads "...nested exception is:
			// java.rmi.RemoteException: InternalServerExceptionMarker; nested exception is: ...".
			// That text contains the searched substring, so the failure becomes an
			// InternalServerException. A failed connection has no marker and becomes a
			// CommunicationException.
			if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}//getNodeConfiguration

	/**
	 * The point is passed unchanged; the server treats it as an index into its list of instrument
	 * names.
	 */
	@Override
	public CompositeMeasurement getACActivePower(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getACActivePower(point);
		} catch (Exception e) {
			if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}//getACActivePower

	@Override
	public CompositeMeasurement getACApparentPower(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getACApparentPower(point);
		} catch (Exception e) {
			if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}//getACApparentPower

	@Override
	public CompositeMeasurement getACFrequency(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getACFrequency(point);
		} catch (Exception e) {
			if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}//getACFrequency

	@Override
	public CompositeMeasurement getACPowerFactor(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getACPowerFactor(point);
		} catch (Exception e) {
			if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}//getACPowerFactor

	@Override
	public CompositeMeasurement getACReactivePower(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getACReactivePower(point);
		} catch (Exception e) {
			if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}//getACReactivePower

	/**
	 * This has the same call and error sorting as the getters above, but it returns a DELV object
	 * instead of a composite measurement.
	 */
	@Override
	public DELV getACVoltages(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getACVoltages(point);
		} catch (Exception e) {
			if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}//getACVoltages

	/**
	 * This is the last forwarded call and returns a WYEA object. Like the others, it wraps any
	 * failure, including one in checkServer's stub call, as either an InternalServerException or a
	 * CommunicationException.
	 */
	@Override
	public WYEA getPhaseCurrents(int point) throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getPhaseCurrents(point);
		} catch (Exception e) {
			if(e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}//getPhaseCurrents


}//ACInstrumentRMIClient
