package zallaro.syslab.platform.accesscontrol.api;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;

/**
 * An account of a lab manager: it may create accounts and make reservations for
 * the resources it has permission for. The account "root" has permission for all resources.
 */
public class ManagementAccount implements Account, Serializable {
	private static final long serialVersionUID = 1L;

	public String username;
	/**
	 * Public and returned as is by getResources, so callers who change it change this account's
	 * permissions directly.
	 */
	public Collection<Resource> resources = new HashSet<Resource>();
	private String createdBy;
	private String password;

	public ManagementAccount(final String username, final String createdBy, final String password) {
		this.username = username;
		this.createdBy = createdBy;
		this.password = password;
	}

	/** The resources this account has permission for. */
	public Collection<Resource> getResources() { return resources; }

	@Override
	public String getUsername() { return username; }

	@Override
	public void setUsername(final String username) { this.username = username; }

	@Override
	public String getCreatedBy() { return createdBy; }

	@Override
	public void setCreatedBy(final String createdBy) { this.createdBy = createdBy; }

	@Override
	public boolean isManagement() { return true; }

	@Override
	public String getPassword() { return password; }

	@Override
	public void setPassword(final String password) { this.password = password; }

	/** Does the given password match this account's password? */
	public boolean verifyPassword(final String password) {
		// A null stored password matches only a null argument; otherwise String.equals is used,
		// which is case-sensitive.
		return this.password == null ? password == null : this.password.equals(password);
	}

	/** A copy of this account with its own copy of the resource collection. */
	public ManagementAccount deepClone() {
		ManagementAccount clone = new ManagementAccount(username, createdBy, password);
		for (Resource resource : resources)
			clone.resources.add(new Resource(resource.getIdentity(), resource.getHost()));
		return clone;
	}

	@Override
	public String toString() { return username; }
}
