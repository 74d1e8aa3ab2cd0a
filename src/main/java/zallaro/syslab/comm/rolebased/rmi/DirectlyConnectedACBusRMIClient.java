/*
 * Gives callers the bus and grid-breaker access API by forwarding each call over Java RMI to a
 * remote DirectlyConnectedACBusRMIServerAPI stub. setTransportDetails must run first: it asks
 * RMIClientBase for a stub matching the server interface and keeps it in server, which every
 * access method then uses. stop shuts the base down and clears that field. Each access method
 * calls checkServer, makes one remote call and returns its result unchanged. Failures are split in
 * two: a remote error carrying the server's InternalServerExceptionMarker becomes an
 * InternalServerException, and anything else becomes a CommunicationException, both keeping the
 * original as cause.
 */
package zallaro.syslab.comm.rolebased.rmi;

import zallaro.syslab.comm.rolebased.api.DirectlyConnectedACBusAccessAPI;
import zallaro.syslab.comm.rolebased.api.rmi.DirectlyConnectedACBusRMIServerAPI;
import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * The only state of its own is the server field; everything else about the connection goes through
 * RMIClientBase via the constructor, setTransportDetails, checkServer and stopImpl.
 */
public class DirectlyConnectedACBusRMIClient extends RMIClientBase implements
		DirectlyConnectedACBusAccessAPI {
	
	/**
	 * Handed unchanged to the RMIClientBase constructor, which is the only code here that uses it.
	 */
	private final static long CHECK_FREQUENCY = 5000L;
	/**
	 * Null before setTransportDetails and again after stop; each access method runs checkServer
	 * before dereferencing it.
	 */
	private DirectlyConnectedACBusRMIServerAPI server = null; 
	 
	public DirectlyConnectedACBusRMIClient() {
		// Uses the server's own serverURITail constant rather than a copy of the text, so the name
		// given to the base here and the name the server passes to register stay identical.
		super(DirectlyConnectedACBusRMIServer.serverURITail, CHECK_FREQUENCY,
				DirectlyConnectedACBusRMIClient.class);
	}

	@Override
	public void setTransportDetails(AbstractTransportDetails atd)
			throws CommunicationException {
		// The base resolves the transport details against the server interface and returns the
		// stub typed only as AbstractServerAPI, hence the cast. If resolution throws, the
		// assignment is never reached and server keeps its previous value.
		AbstractServerAPI s =setTransportDetails(atd, DirectlyConnectedACBusRMIServerAPI.class);
		this.server = (DirectlyConnectedACBusRMIServerAPI)s;
		
	}

	@Override
	public void stop() throws CommunicationException {
		// If stopImpl throws, server stays set; once it is cleared, setTransportDetails has to be
		// called again before the access methods can reach the server.
		stopImpl();
		server=null;
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration()
			throws InternalServerException, CommunicationException {
		// checkServer sits outside the try, so whatever it throws reaches the caller as it is
		// instead of being reclassified below.
		checkServer();
		try {
			return server.getNodeConfiguration();
		} catch (Exception e) {
			// The server throws a RemoteException whose message is InternalServerExceptionMarker,
			// and RMI hands it to the client inside a ServerException whose message embeds the
			// inner text, as in "...nested exception is: java.rmi.RemoteException:
			// InternalServerExceptionMarker; nested exception is: ...", so the marker appears
			// between a colon and a semicolon. The null check keeps an exception without a message
			// from causing a NullPointerException here.
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			// Everything else, including an exception with no message or a failure to reach the
			// server, is reported as a communication failure.
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public int closeGridBreaker() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			// The int comes back from the server untouched; this client gives it no meaning of its
			// own.
			return server.closeGridBreaker();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getAngularDifference()
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getAngularDifference();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getBusAngle() throws InternalServerException,
			CommunicationException {
		// This getter and the ones below repeat getNodeConfiguration's pattern and differ only in
		// the stub method and result type, so any change to the error mapping has to be made in
		// every method.
		checkServer();
		try {
			return server.getBusAngle();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getBusFrequency()
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getBusFrequency();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public DELV getBusVoltages() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getBusVoltages();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getFrequencyDifference()
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getFrequencyDifference();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public HLTH getGridBreakerHealth() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getGridBreakerHealth();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public LNPL getGridBreakerLogicalNameplate()
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getGridBreakerLogicalNameplate();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public PNPL getGridBreakerPhysicalNameplate()
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getGridBreakerPhysicalNameplate();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeMeasurement getVoltageDifference()
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getVoltageDifference();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeBoolean isGridBreakerClosed()
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.isGridBreakerClosed();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeBoolean isSynchronized() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.isSynchronized();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public int openGridBreaker() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			// As with closeGridBreaker the int is passed through; exceptions raised by the device
			// on the server side arrive as InternalServerException rather than through this value.
			return server.openGridBreaker();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public boolean canSynchronize() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			// The result is a primitive, so unlike the object-returning getters a successful call
			// cannot give null.
			return server.canSynchronize();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public String getGridBreakerName() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			// The name is whatever the server returns, handed on without checking.
			return server.getGridBreakerName();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

}
