/*
 * Keeps accounts and reservations in memory for the access-control server, so all state is lost
 * when the process ends. Accounts live in a map keyed by username and form a tree through each
 * account's createdBy name, with a root management account seeded at construction. parentPath
 * walks that chain upward, and canManipulate, canRemoveAccount, setPassword and removeAccount
 * grant control when the acting account lies on the target's chain. Resource rights come from
 * checkPermission, which reads the acting account's stored entry rather than the object passed in,
 * and root passes every check. Reservations sit in one shared list that the query methods filter
 * by account and date bounds.
 */
package zallaro.syslab.platform.accesscontrol.memory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import zallaro.syslab.platform.accesscontrol.api.Account;
import zallaro.syslab.platform.accesscontrol.api.AccountAlreadyExistsException;
import zallaro.syslab.platform.accesscontrol.api.AccountDoesNotExistException;
import zallaro.syslab.platform.accesscontrol.api.ManagementAccount;
import zallaro.syslab.platform.accesscontrol.api.OperationalAccount;
import zallaro.syslab.platform.accesscontrol.api.PermissionException;
import zallaro.syslab.platform.accesscontrol.api.Reservation;
import zallaro.syslab.platform.accesscontrol.api.Resource;
import zallaro.syslab.platform.accesscontrol.api.Server;

/**
 * The simplest implementation of Server that can be used. Will lose state
 * between executions though.
 * 
 */
public class MemoryBackedServer implements Server {

	/**
	 * Seeds the top of the account tree: its createdBy is null, so parentPath stops there, and the
	 * name "root" is what hasPermission and the removal checks treat specially.
	 */
	public MemoryBackedServer() {
		ManagementAccount root = new ManagementAccount("root", null, "pw");
		accounts.put(root.getUsername(), root);
	}
	
	@Override
	public Account getAccount(String username) {
		return accounts.get(username);
	}

	@Override
	public Collection<Account> getAccounts() {
		// Returns the map's live values view, so it reflects later adds and removals rather than
		// being a snapshot.
		return accounts.values();
	}

	@Override
	public Collection<OperationalAccount> getOperationalAccounts() {
		// Builds a fresh list on each call by filtering the map on runtime type;
		// getManagementAccounts below does the same for the other subtype.
		Collection<OperationalAccount> result = new ArrayList<OperationalAccount>();
		for (Account account : accounts.values())
			if (account instanceof OperationalAccount)
				result.add((OperationalAccount) account);
		return result;
	}

	@Override
	public Collection<ManagementAccount> getManagementAccounts() {
		Collection<ManagementAccount> result = new ArrayList<ManagementAccount>();
		for (Account account : accounts.values())
			if (account instanceof ManagementAccount)
				result.add((ManagementAccount) account);
		return result;
	}

	private ManagementAccount cloneAccount(ManagementAccount account) {
		return account.deepClone();
	}

	@Override
	public void addAccount(ManagementAccount activeAccount,
			Account accountToAdd) throws AccountAlreadyExistsException,
			PermissionException {
		String username = accountToAdd.getUsername();
		// Duplicate usernames are rejected before anything is changed, including the createdBy
		// link set below.
		if (accounts.containsKey(username))
			throw new AccountAlreadyExistsException(accountToAdd.getUsername());
		// Places the new account under the acting account in the tree that parentPath walks; the
		// passed object is changed here even if a permission check below then throws.
		accountToAdd.setCreatedBy(activeAccount.getUsername());
		if (accountToAdd instanceof ManagementAccount) {
			// The acting account may only grant resources it controls itself; the first resource
			// it lacks throws PermissionException and nothing is stored.
			ManagementAccount managementAccount = (ManagementAccount) accountToAdd;
			// Verify that the active account has access to all the resources
			// that are added
			for (Resource resource : managementAccount.getResources())
				checkPermission(activeAccount, resource);
			// Management accounts are stored as the value returned by deepClone, operational
			// accounts as the passed object.
			accounts.put(username, cloneAccount(managementAccount));
		} else
			accounts.put(username, accountToAdd);
	}

	@Override
	public void updateAccount(ManagementAccount activeAccount,
			Account accountToAdd) throws AccountDoesNotExistException,
			PermissionException {
		String username = accountToAdd.getUsername();
		if (!accounts.containsKey(username))
			throw new AccountDoesNotExistException(accountToAdd.getUsername());
		if (accountToAdd instanceof ManagementAccount) {
			ManagementAccount managementAccount = (ManagementAccount) accountToAdd;
			// The stored entry is cast as well, so this branch expects the existing account under
			// that name to be a management account too.
			ManagementAccount oldAccount = (ManagementAccount) accounts
					.get(username);
			// The acting account must control every resource in both the old and the new set, so
			// it can neither remove rights it does not hold nor grant new ones.
			for (Resource resource : oldAccount.getResources())
				checkPermission(activeAccount, resource);
			for (Resource resource : managementAccount.getResources())
				checkPermission(activeAccount, resource);
			accounts.put(username, cloneAccount(managementAccount));
		} else
			accounts.put(username, accountToAdd);
	}

	/**
	 * Return an iterable allowing you to traverse an accounts parents.
	 * 
	 * @param accountName
	 * @return
	 */
	protected Iterable<Account> parentPath(final String accountName) {
		// Each call to iterator() starts a fresh walk that yields the named account itself, then
		// its creator, that creator's creator and so on, ending when a createdBy name is null or
		// not in the map. Example: for root -> a -> b, the path of b is b, a, root.
		return new Iterable<Account>() {
			@Override
			public Iterator<Account> iterator() {
				return new Iterator<Account>() {
					Account parent = getAccount(accountName);

					@Override
					public boolean hasNext() {
						return parent != null;
					}

					@Override
					public Account next() {
						// Returns the current element after advancing, so hasNext turns false
						// right after the last reachable ancestor is handed out.
						Account nxt = parent;
						fetchNext();
						return nxt;
					}

					@Override
					public void remove() {
						throw new Error("Not implemented");
					}

					protected void fetchNext() {
						if (parent == null)
							throw new IllegalStateException("Path exhausted");
						parent = getAccount(parent.getCreatedBy());
					}
				};
			}
		};
	}

	/**
	 * Does parentAccount have control over subAccount?
	 * @param parentAccount
	 * @param subAccount
	 * @return Null iff parentAccount cannot control subAccount; Otherwise the
	 * parent account.
	 */
	protected Account canManipulate(String parentAccount, String subAccount) {
		// Because the path starts with subAccount itself, an existing account can manipulate
		// itself; otherwise parentAccount must be a direct or indirect creator.
		for (Account a : parentPath(subAccount))
			if (a.getUsername().equals(parentAccount))
				return a;
		return null;
	}

	@Override
	public boolean canRemoveAccount(ManagementAccount activeAccount,
			Account accountToRemove) {
		// Root can never be removed; for any other target the active account must be on the
		// target's creator chain, which includes the target itself.
		return !"root".equals(accountToRemove.getUsername()) &&
		canManipulate(activeAccount.getUsername(), accountToRemove.getUsername()) != null;
	}

	@Override
	public void removeAccount(ManagementAccount activeAccount,
			Account accountToRemove) throws PermissionException {
		if (accountToRemove.getUsername().equals("root"))
			throw new IllegalArgumentException("The root account cannot be removed.");
		if (!canRemoveAccount(activeAccount, accountToRemove))
			throw new IllegalStateException("Account " + activeAccount
					+ " cannot remove " + accountToRemove);
		// Children of the removed account are re-attached to its creator so their chains still
		// reach root; e.g. with root -> a -> b, removing a sets b's createdBy to root.
		String oldParent = accountToRemove.getUsername();
		// The creator is read from the stored account, not from the passed object.
		String newParent = getAccount(oldParent).getCreatedBy();
		for (Account a : accounts.values()) {
			if (oldParent.equals(a.getCreatedBy()))
				a.setCreatedBy(newParent);
		}
		accounts.remove(accountToRemove.getUsername());
	}

	@Override
	public List<Reservation> getReservations() {
		// Returns the backing list itself, so callers see and can change the server's reservations
		// directly.
		return reservations;
	}

	@Override
	public void addReservation(ManagementAccount activeAccount,
			Reservation reservation) throws PermissionException {
		// Equal start and stop dates are accepted; only a stop strictly before the start is
		// rejected.
		if (reservation.getStopDate().before(reservation.getStartDate()))
			throw new IllegalArgumentException(
					"Stop date cannot be before start date.");
		for (Resource resource : reservation.getReservedResources()) {
			checkPermission(activeAccount, resource);
		}
		// Any id and creator on the passed reservation are overwritten, and that same object is
		// stored.
		reservation.setId(UUID.randomUUID());
		reservation.setCreatedBy(activeAccount.getUsername());
		reservations.add(reservation);
	}

	@Override
	public Reservation getReservation(UUID id) {
		if (id == null)
			return null;
		// Linear scan; a null id returns null at once instead of matching a reservation that has
		// no id.
		for (Reservation r : reservations)
			if (id.equals(r.getId()))
				return r;
		return null;
	}

	@Override
	public void removeReservation(ManagementAccount activeAccount,
			Reservation reservation) throws PermissionException {
		// Removal needs control of every reserved resource; the list removal matches by equals and
		// does nothing if no entry matches.
		for (Resource resource : reservation.getReservedResources()) {
			checkPermission(activeAccount, resource);
		}
		reservations.remove(reservation);
	}

	@Override
	public boolean canModifyReservation(ManagementAccount activeAccount,
			Reservation reservation) {
		// Same per-resource rule as removeReservation, answered as a boolean instead of an
		// exception; an empty resource set gives true.
		for (Resource resource : reservation.getReservedResources())
			if (!hasPermission(activeAccount, resource))
				return false;
		return true;
	}

	/**
	 * Does 'account' have control of 'resource'?
	 * @param account
	 * @param resource
	 * @return
	 */
	private boolean hasPermission(ManagementAccount account, Resource resource) {
		// Root controls every resource; any other account controls only those in its own resource
		// set.
		if (account.username.equals("root"))
			return true;
		return account.getResources().contains(resource);
	}

	private void checkPermission(ManagementAccount account, Resource resource)
			throws PermissionException {
		// Looks up the stored account under the same username, so rights come from the server's
		// entry, not from the resources carried by the caller's object.
		ManagementAccount managementAccount = (ManagementAccount) accounts
				.get(account.getUsername());
		if (!hasPermission(managementAccount, resource))
			throw new PermissionException(account, resource);
	}

	/**
	 * Accounts The key is the 'username'.
	 */
	private Map<String, Account> accounts = new HashMap<String, Account>();

	@Override
	public Set<Resource> getResources(final OperationalAccount account,
			Date begins_before, Date begins_after, Date ends_before,
			Date ends_after) {
		// Union of the resources of every matching reservation; the set drops duplicates shared
		// between reservations.
		Set<Resource> seen = new HashSet<Resource>();
		Collection<Reservation> rss = getReservations(account, begins_before,
				begins_after, ends_before, ends_after);
		for (Reservation rs : rss)
			for (Resource rv : rs.getReservedResources()) {
				if (!seen.contains(rv))
					seen.add(rv);
			}
		return seen;
	}

	@Override
	public Collection<Reservation> getReservations(
			final OperationalAccount account, Date begins_before,
			Date begins_after, Date ends_before, Date ends_after) {
		// Walks the shared list lazily through a filtering iterator and then copies every match
		// into a new list, so the returned collection is a snapshot.
		final Iterator<Reservation> it = getReservations().iterator();
		Iterator<Reservation> it2 = new Iterator<Reservation>() {

			// The first match is fetched when the iterator is built and each next() prefetches the
			// following one, so hasNext only has to test for null.
			protected Reservation _next = find_next();

			protected Reservation find_next() {
				while (it.hasNext()) {
					Reservation candidate = it.next();
					if (matches(candidate))
						return candidate;
				}
				return null;
			}

			/**
			 * Does candidate match the constraints posed by the evironment?
			 * 
			 * @param r
			 * @return true iff yes otherwise false.
			 */
			protected boolean matches(Reservation r) {
				getAccounts();
				// Each non-null bound is applied and null bounds are skipped: usernames must
				// match, the start must be strictly after begins_after and at or before
				// begins_before, and the stop must be at or before ends_before and strictly after
				// ends_after.
				if (account != null
						&& !account.getUsername().equals(
								r.getOperationalAccount().getUsername()))
					return false;
				if (begins_after != null
						&& begins_after.compareTo(r.getStartDate()) >= 0)
					return false;
				if (begins_before != null
						&& begins_before.compareTo(r.getStartDate()) < 0)
					return false;
				if (ends_before != null
						&& ends_before.compareTo(r.getStopDate()) < 0)
					return false;
				if (ends_after != null
						&& ends_after.compareTo(r.getStopDate()) >= 0)
					return false;
				return true;
			}

			public boolean hasNext() {
				return _next != null;
			}

			public Reservation next() {
				Reservation r = _next;
				// Called past the end, this throws IndexOutOfBoundsException rather than
				// NoSuchElementException.
				if (r == null)
					throw new IndexOutOfBoundsException();
				_next = find_next();
				return r;
			}

			public void remove() {
				it.remove();
			}
		};
		Collection<Reservation> result = new ArrayList<Reservation>();
		while (it2.hasNext())
			result.add(it2.next());
		return result;
	}

	@Override
	public Set<Resource> getResources(OperationalAccount account,
			Date from, Date to) {
		// Maps the window onto the filter as begins_before = to and ends_after = from, so a
		// reservation counts if it starts at or before to and stops strictly after from. Example:
		// for a window 12:00 to 13:00, a reservation 10:00 to 12:00 is excluded because its stop
		// is not after 12:00, while 11:00 to 12:30 is included.
		return getResources(account, to, null, null, from);
	}

	/**
	 * The collection of reservations currently on the server.
	 */
	public List<Reservation> reservations = new Vector<Reservation>();

	@Override
	public void setPassword(ManagementAccount activeAccount,
			String accountToSet, String password) {
		String parentAccountName = activeAccount.getUsername();
		// The acting account may set its own password or that of any account below it in the
		// creator tree; the target is then cast to ManagementAccount.
		if (canManipulate(parentAccountName, accountToSet) == null)
			throw new IllegalStateException(parentAccountName
					+ " cannot change password for: " + accountToSet);
		((ManagementAccount)getAccount(accountToSet)).setPassword(password);
	}

	@Override
	public boolean verifyPassword(String username, String password) {
		// An unknown username gives false; the cast expects any stored account under that name to
		// be a management account.
		ManagementAccount a = (ManagementAccount) getAccount(username);
		return a != null && a.verifyPassword(password);
	}
}
