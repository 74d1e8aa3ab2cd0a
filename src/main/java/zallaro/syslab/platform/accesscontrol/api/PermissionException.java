/*
 * Checked exception telling which management account lacked permission over another account or
 * over a resource.
 */
package zallaro.syslab.platform.accesscontrol.api;

public class PermissionException extends Exception {
	private static final long serialVersionUID = 7679008771180261505L;

	public PermissionException(final ManagementAccount account, final Account other) {
		super("Management account " +
				account.getUsername() +
				" does not have permission to manipulate " +
				other.getUsername());
	}

	/**
	 * Names the resource by its identity only, not by its host.
	 */
	public PermissionException(final ManagementAccount account, final Resource resource) {
		super("Management Account " +
		account.getUsername() +
				" does not have permission for " +
				"resource " + resource.getIdentity() + ".");
	}
}
