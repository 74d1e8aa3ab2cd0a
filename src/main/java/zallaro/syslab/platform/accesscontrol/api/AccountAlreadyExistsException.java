package zallaro.syslab.platform.accesscontrol.api;

/**
 * Thrown when an account is added whose username is already taken.
 */
public class AccountAlreadyExistsException extends Exception {
	private static final long serialVersionUID = 1L;

	public AccountAlreadyExistsException(final String username) {
		// The username is used as given; a null shows as "null" in the message.
		super("Account " + username + " already exists.");
	}
}
