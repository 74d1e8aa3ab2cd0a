package zallaro.syslab.platform.accesscontrol.common;

/**
 * An operational account with the username and (plain text) password a user logs in with,
 * to be checked against the stored accounts.
 */
public class StoredOperationalAccount extends NameOnlyOperationalAccount {
	private static final long serialVersionUID = 1L;

	public StoredOperationalAccount(final String username, final String password) {
		// createdBy is always null here; only the login name and password are set.
		super(username, password, null);
	}
}
