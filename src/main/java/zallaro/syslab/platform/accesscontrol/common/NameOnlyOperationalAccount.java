/*
 * Represents a non-management account whose identity is its username alone. Equality and hashing
 * ignore password and creator. The write method logs a message prefixed with that username to a
 * given stream.
 */
package zallaro.syslab.platform.accesscontrol.common;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import zallaro.syslab.platform.accesscontrol.api.OperationalAccount;

/**
 * An operational (lab user) account identified by its username only: two such accounts
 * with the same username are equal, whatever their passwords.
 */
public class NameOnlyOperationalAccount implements OperationalAccount, Serializable {
	private static final long serialVersionUID = 1L;

	private String username;
	private String password;
	private String createdBy;

	public NameOnlyOperationalAccount(final String username, final String password) {
		// Accounts built this way have no creator; createdBy stays null.
		this(username, password, null);
	}

	public NameOnlyOperationalAccount(final String username, final String password, final String createdBy) {
		this.username = username;
		this.password = password;
		this.createdBy = createdBy;
	}

	@Override
	public void write(final OutputStream out, final String loggedMessage) throws IOException {
		// The line is encoded as UTF-8. For example, username "lab1" and message "opened" write
		// the bytes of "lab1: opened" plus a newline.
		out.write((username + ": " + loggedMessage + "\n").getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String getUsername() { return username; }

	@Override
	public void setUsername(final String username) { this.username = username; }

	@Override
	public String getCreatedBy() { return createdBy; }

	@Override
	public void setCreatedBy(final String createdBy) { this.createdBy = createdBy; }

	@Override
	public boolean isManagement() { return false; }

	@Override
	public String getPassword() { return password; }

	@Override
	public void setPassword(final String password) { this.password = password; }

	@Override
	public boolean equals(final Object obj) {
		// Any OperationalAccount implementation can match, not just this class or its subclass
		// StoredOperationalAccount. Only the usernames are compared.
		if (!(obj instanceof OperationalAccount))
			return false;
		String other = ((OperationalAccount) obj).getUsername();
		// A null username equals only another null username.
		return username == null ? other == null : username.equals(other);
	}

	/**
	 * The hash is taken from the username alone, matching what equals compares.
	 */
	@Override
	public int hashCode() { return username == null ? 0 : username.hashCode(); }

	@Override
	public String toString() { return username; }
}
