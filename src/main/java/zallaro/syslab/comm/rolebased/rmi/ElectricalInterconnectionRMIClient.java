/*
 * Lets callers query and switch the connectors of an electrical interconnection, addressed by
 * busbar and bay names, by forwarding each call over Java RMI to a remote
 * ElectricalInterconnectionRMIServerAPI stub. setTransportDetails has to be called first to obtain
 * and store the stub, and stop shuts the base down and drops the stub. Each access method runs
 * checkServer, passes its arguments to the stub unchanged and returns the result. Remote errors
 * whose text contains the InternalServerExceptionMarker become InternalServerException; all other
 * failures become CommunicationException, each keeping the original as cause.
 */
package zallaro.syslab.comm.rolebased.rmi;

import zallaro.syslab.comm.rolebased.api.ElectricalInterconnectionAccessAPI;
import zallaro.syslab.comm.rolebased.api.rmi.ElectricalInterconnectionRMIServerAPI;
import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.devices.ConnType;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

public class ElectricalInterconnectionRMIClient extends RMIClientBase implements
		ElectricalInterconnectionAccessAPI {

	/**
	 * Passed as is to the RMIClientBase constructor; nothing else in this class reads it.
	 */
	private final static long CHECK_FREQUENCY = 5000L;

	/**
	 * Null until setTransportDetails succeeds and again after stop; every access method calls
	 * checkServer before using it.
	 */
	private ElectricalInterconnectionRMIServerAPI server = null;

	public ElectricalInterconnectionRMIClient() {
		// This literal is the name tail the base receives, in the role serverURITail plays for the
		// bus client; it has to equal the tail the interconnection server registers with, or the
		// two sides will not meet.
		super("ElectricalInterconnectionRMIServer", CHECK_FREQUENCY,
				ElectricalInterconnectionRMIClient.class);
	}

	@Override
	public void setTransportDetails(AbstractTransportDetails atd)
			throws CommunicationException {
		// The base resolves the details against the server interface; the cast is needed because
		// the base returns the general AbstractServerAPI type. A CommunicationException here
		// leaves server unchanged.
		AbstractServerAPI s = setTransportDetails(atd,
				ElectricalInterconnectionRMIServerAPI.class);
		server = (ElectricalInterconnectionRMIServerAPI) s;

	}

	@Override
	public void stop() throws CommunicationException {
		// The stub is dropped only after stopImpl returns, so a failed stop leaves the client
		// still pointing at the old stub.
		stopImpl();
		server = null;
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration()
			throws InternalServerException, CommunicationException {
		// Kept outside the try so that checkServer's own exceptions are not rewrapped by the
		// mapping below.
		checkServer();
		try {
			return server.getNodeConfiguration();
		} catch (Exception e) {
			// A RemoteException thrown on the server with the marker text reaches the client
			// wrapped in a ServerException, whose message includes ":
			// InternalServerExceptionMarker;" from the inner exception's text; the null test stops
			// exceptions without a message from failing here with a NullPointerException.
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			// Any other failure, messageless ones included, is treated as a transport problem.
			throw new CommunicationException(e.getMessage(), e);
		}

	}

	@Override
	public CompositeBoolean canConnect(String bbar, String bay)
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// The busbar and bay names go to the server as given; nothing here checks them for
			// null or for names that do not exist, so such cases are settled remotely and come
			// back through the same mapping.
			return server.canConnect(bbar, bay);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeBoolean canDisconnect(String bbar, String bay)
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.canDisconnect(bbar, bay);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public void connect(String bbar, String bay)
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// Nothing is returned, so success shows only as the absence of an exception; a caller
			// that needs the resulting state has to ask isConnected afterwards.
			server.connect(bbar, bay);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public void disconnect(String bbar, String bay)
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// Mirrors connect: void, no local checks, same error mapping.
			server.disconnect(bbar, bay);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public String[] getBusbarNames() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			// The array comes from the server's reply and is handed to the caller without copying
			// or filtering.
			return server.getBusbarNames();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public HLTH getConnectorHealth(String busbar, String bay)
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getConnectorHealth(busbar, bay);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public LNPL getConnectorLogicalNameplate(String bbar, String bay)
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getConnectorLogicalNameplate(bbar, bay);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public String getConnectorName(String bbar, String bay)
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getConnectorName(bbar, bay);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public PNPL getConnectorPhysicalNameplate(String bbar, String bay)
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getConnectorPhysicalNameplate(bbar, bay);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public ConnType getConnectorType(String bbar, String bay)
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getConnectorType(bbar, bay);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public String[] getLineNames() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			// Same as getBusbarNames, for line names.
			return server.getLineNames();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public boolean hasConnector(String busbar, String bay)
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// A primitive result, so a successful call always gives true or false rather than
			// null.
			return server.hasConnector(busbar, bay);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeBoolean hasTripped(String bbar, String bay)
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// Like isConnected, returns the server's CompositeBoolean for one busbar and bay pair
			// unchanged.
			return server.hasTripped(bbar, bay);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

	@Override
	public CompositeBoolean isConnected(String bbar, String bay)
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			// Callers can use this after connect or disconnect to see the state they produced,
			// since those methods return nothing.
			return server.isConnected(bbar, bay);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			}
			throw new CommunicationException(e.getMessage(), e);
		}
	}

}
