package test.statefulrmiwrapper;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMIClientBase;

/**
 * The client to connect to the {@link StateTestServer}.
 */
public class StateTestClient extends RMIClientBase implements StateTestInterface {
	private static final long CHECK_FREQUENCY = 5000;

	/** The server reference. */
	private StateTestServerAPI server = null; 
	
	/**
	 * Default constructor.
	 */
	public StateTestClient() {
		super("b", CHECK_FREQUENCY, StateTestClient.class);
	}
	
	@Override
	public void setTransportDetails(AbstractTransportDetails atd) throws CommunicationException {
		AbstractServerAPI s = setTransportDetails(atd, StateTestServerAPI.class);
		// The base class hands back the generic server API type, so the cast is needed to reach
		// getTestValue.
		this.server = (StateTestServerAPI) s;
	}

	@Override
	public void stop() throws CommunicationException {
		stopImpl();
		// The reference is dropped after stopImpl, so no stale server handle outlives the stop.
		server = null;
	}

	@Override
	public int getTestValue() throws CommunicationException, InternalServerException {
		checkServer();
		try {
			return server.getTestValue();
		} catch (Exception e) {
			// The message is checked for null before searching it. For example, a message
			// containing ": InternalServerExceptionMarker;" becomes an InternalServerException,
			// while a null or unrelated message becomes a CommunicationException.
			if (e.getMessage() != null && e.getMessage().contains(": InternalServerExceptionMarker;")) {
				throw new InternalServerException(e.getMessage(), e);
			} else {
				throw new CommunicationException(e.getMessage(), e);
			}
		}		
	}
}
