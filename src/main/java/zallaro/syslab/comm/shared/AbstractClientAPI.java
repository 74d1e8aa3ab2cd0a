package zallaro.syslab.comm.shared;

/**
 * Methods every client offers besides its device API.
 */
public interface AbstractClientAPI {

	/**
	 * Connects the client to the server described by the details.
	 */
	void setTransportDetails(AbstractTransportDetails transportDetails) throws CommunicationException;

	/**
	 * InternalServerException means the server was reached but its device failed.
	 * CommunicationException means the call did not get through.
	 */
	boolean authenticate(String username, String password) throws InternalServerException, CommunicationException;

	boolean isAuthenticated() throws InternalServerException, CommunicationException;

	void logout() throws InternalServerException, CommunicationException;
}
