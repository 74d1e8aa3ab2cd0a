package zallaro.syslab.comm.shared;

import java.util.UUID;

/**
 * The state of one client connection: its session ID and the user authenticated on it
 * (null while nobody is logged in).
 */
public class ConnectionSession {

	private final UUID sessionId;

	private String authenticatedUser;

	public ConnectionSession(UUID sessionId) {
		this.sessionId = sessionId;
		this.authenticatedUser = null;
	}

	public UUID getSessionId() {
		return sessionId;
	}

	public String getAuthenticatedUser() {
		return authenticatedUser;
	}

	/**
	 * Set null on logout, since null means nobody is logged in. The session ID never changes.
	 */
	public void setAuthenticatedUser(String authenticatedUser) {
		this.authenticatedUser = authenticatedUser;
	}
}
