/*
 * Client side of the switchboard access API: it forwards every call to a remote
 * ModiconSwitchboardRMIServerAPI stub and turns whatever that call throws into the API's two
 * checked exceptions. setTransportDetails must run first to obtain the stub through the
 * RMIClientBase helper, and stop releases the base resources and drops the stub. Each operation
 * calls checkServer and makes one remote call. On failure it looks for the marker text that
 * ModiconSwitchboardRMIServer puts into its RemoteException, which separates a server-side fault
 * (InternalServerException) from a transport fault (CommunicationException). Breaker open and
 * close also let AccessControlException through unchanged.
 */
package zallaro.syslab.comm.typebased.rmi;

import java.security.AccessControlException;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.comm.typebased.api.ModiconSwitchboardAccessAPI;
import zallaro.syslab.comm.typebased.api.rmi.ModiconSwitchboardRMIServerAPI;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * This class implements the modicon switchboard, breaker based, API over RMI.
 * It is really just a thin facade around the remote
 * {@link ModiconSwitchboardRMIServerAPI}, which does all the heavy lifting and
 * communication with the actual HW or simulation server.
 * 
 * <p>
 * Package: zallaro.syslab.comm.typebased.rmi
 * 
 */
public class ModiconSwitchboardRMIClient extends RMIClientBase implements
		ModiconSwitchboardAccessAPI {

	/**
	 * Passed to RMIClientBase as its check frequency; nothing else in this class reads it.
	 */
	private static final long CHECK_FREQUENCY = 5000;
	/**
	 * Remote stub set by setTransportDetails. It is null before that call and again after stop,
	 * and every operation dereferences it after checkServer.
	 */
	private ModiconSwitchboardRMIServerAPI server = null;

	public ModiconSwitchboardRMIClient() {
		// The URI tail comes from ModiconSwitchboardRMIServer.serverURITail, the same constant the
		// server registers under, so both sides agree on the lookup name.
		super(ModiconSwitchboardRMIServer.serverURITail, CHECK_FREQUENCY,
				ModiconSwitchboardRMIClient.class);
	}

	/**
	 * Must be called before any remote operation, because it is the only place that assigns
	 * server.
	 */
	@Override
	public void setTransportDetails(AbstractTransportDetails atd)
			throws CommunicationException {
		// The base overload does the lookup for the given interface type and returns it as the
		// generic AbstractServerAPI, which is why the cast below is needed.
		AbstractServerAPI s = setTransportDetails(atd,
				ModiconSwitchboardRMIServerAPI.class);
		this.server = (ModiconSwitchboardRMIServerAPI) s;
	}

	@Override
	public void stop() throws CommunicationException {
		// Base shutdown runs first, and then the stub is cleared so that no later call reaches the
		// stopped connection through a stale reference.
		super.stopImpl();
		this.server = null;
	}

	/**
	 * Returns the server's answer for the breaker at (busbarNo, bayNo). The server returns null
	 * when the device has no connector for that busbar and bay, so callers must handle a null
	 * result.
	 */
	@Override
	public CompositeBoolean canBreakerClose(int busbarNo, int bayNo)
			throws InternalServerException, CommunicationException {
		checkServer();

		try {
			return server.canBreakerClose(busbarNo, bayNo);
		} catch (Exception e) {
			// The server reports its own faults as new
			// RemoteException("InternalServerExceptionMarker", cause). When the RMI runtime
			// delivers that exception nested in another RemoteException, the outer message
			// contains "java.rmi.RemoteException: InternalServerExceptionMarker; nested exception
			// is:", which yields the ": InternalServerExceptionMarker;" sequence tested here. A
			// null message, or one without the marker, counts as a transport failure.
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				// The cause is the server-side exception. Reusing its message shows the caller the
				// server's description rather than the client-side wrapper text.
				throw new InternalServerException(e.getCause().getMessage(), e
						.getCause());
			} else {
				// Anything else, such as a failed connection or an unmarshalling error, becomes
				// CommunicationException with the original exception kept as its cause.
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeBoolean canBreakerOpen(int busbarNo, int bayNo)
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.canBreakerOpen(busbarNo, bayNo);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e
						.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Asks the server to close the breaker between busbar busbarNo and bay bayNo. Nothing is
	 * returned, so success shows only as the absence of an exception.
	 */
	@Override
	public void closeBreaker(int busbarNo, int bayNo)
			throws InternalServerException, CommunicationException,
			AccessControlException {
		checkServer();
		try {
			server.closeBreaker(busbarNo, bayNo);
		} catch (AccessControlException e) {
			// AccessControlException is an unchecked SecurityException. Without this clause it
			// would fall into the generic catch and be reported as a communication error, so
			// rethrowing it first keeps a permission refusal distinct for the caller.
			throw e;
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e
						.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Like the other per-breaker queries, this may return null when the server finds no connector
	 * for the busbar and bay pair.
	 */
	@Override
	public HLTH getBreakerHealth(int busbarNo, int bayNo)
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getBreakerHealth(busbarNo, bayNo);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e
						.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public LNPL getBreakerLogicalNameplate(int busbarNo, int bayNo)
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getBreakerLogicalNameplate(busbarNo, bayNo);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e
						.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The returned name is the device's connector name for the pair, not a name built from the two
	 * indices.
	 */
	@Override
	public String getBreakerName(int busbarNo, int bayNo)
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getBreakerName(busbarNo, bayNo);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e
						.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public PNPL getBreakerPhysicalNameplate(int busbarNo, int bayNo)
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getBreakerPhysicalNameplate(busbarNo, bayNo);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e
						.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Switchboard-level queries take no indices, so the server cannot return null through the
	 * missing-connector path here.
	 */
	@Override
	public GPSL getGPSLocation() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getGPSLocation();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e
						.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public LNPL getLogicalNameplate() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getLogicalNameplate();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e
						.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CommonDeviceConfig getNodeConfiguration()
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.getNodeConfiguration();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e
						.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public PNPL getPhysicalNameplate() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getPhysicalNameplate();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e
						.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public HLTH getSwitchboardHealth() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getSwitchboardHealth();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e
						.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public String getSwitchboardName() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getSwitchboardName();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e
						.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Answers with a CompositeBoolean from the device, or null when no connector exists at that
	 * busbar and bay.
	 */
	@Override
	public CompositeBoolean hasBreakerTripped(int busbarNo, int bayNo)
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.hasBreakerTripped(busbarNo, bayNo);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e
						.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public CompositeBoolean isBreakerClosed(int busbarNo, int bayNo)
			throws InternalServerException, CommunicationException {
		checkServer();
		try {
			return server.isBreakerClosed(busbarNo, bayNo);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e
						.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Counterpart of closeBreaker with the same exception handling. The server passes the request
	 * to the device without first checking that a connector exists for the pair.
	 */
	@Override
	public void openBreaker(int busbarNo, int bayNo)
			throws InternalServerException, CommunicationException,
			AccessControlException {
		checkServer();
		try {
			server.openBreaker(busbarNo, bayNo);
		} catch (AccessControlException e) {
			throw e;
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e
						.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Answered from the name array the server read at construction. The server does not catch an
	 * out-of-range bayNo there, so the resulting exception carries no marker and is reported here
	 * as CommunicationException.
	 */
	@Override
	public String getBayName(int bayNo) throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getBayName(bayNo);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e
						.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	@Override
	public String getBusbarName(int busbarNo) throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getBusbarName(busbarNo);
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e
						.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The per-bay calls accept bay numbers from 0 to getNumBays() - 1, because the server uses
	 * them directly as array indices; with 4 bays, bayNo 4 is out of range.
	 */
	@Override
	public int getNumBays() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getNumBays();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e
						.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

	/**
	 * The same range rule applies to busbar numbers, bounded by this count.
	 */
	@Override
	public int getNumBusbars() throws InternalServerException,
			CommunicationException {
		checkServer();
		try {
			return server.getNumBusbars();
		} catch (Exception e) {
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getCause().getMessage(), e
						.getCause());
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}
	}

}
