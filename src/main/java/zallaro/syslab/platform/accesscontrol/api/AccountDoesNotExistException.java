package zallaro.syslab.platform.accesscontrol.api;

/**
 * Thrown when an account is updated that does not exist.
 */
public class AccountDoesNotExistException extends Exception {
	private static final long serialVersionUID = 1L;

	public AccountDoesNotExistException(final String username) {
		// The username is used as given; a null shows as "null" in the message.
		super("Account " + username + " does not exist.");
	}
}
