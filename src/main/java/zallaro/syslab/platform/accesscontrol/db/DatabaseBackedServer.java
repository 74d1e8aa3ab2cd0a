/*
 * Implements the access-control Server on top of a JDBC DataSource, keeping accounts, per-account
 * resource permissions and reservations in four tables. Each public operation takes its own
 * connection from getConnection with auto-commit off. It runs its permission checks and writes
 * through DatabaseAccess helpers, commits only once every step has succeeded, and otherwise rolls
 * back in a finally block before closing the connection. SQLExceptions are rethrown wrapped in
 * RuntimeException. Static helpers create, empty and drop the schema and seed a 'root' account,
 * and main creates the tables in the default data source.
 */
package zallaro.syslab.platform.accesscontrol.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

import zallaro.syslab.platform.accesscontrol.SHA1Impl;
import zallaro.syslab.platform.accesscontrol.api.Account;
import zallaro.syslab.platform.accesscontrol.api.AccountAlreadyExistsException;
import zallaro.syslab.platform.accesscontrol.api.AccountDoesNotExistException;
import zallaro.syslab.platform.accesscontrol.api.ManagementAccount;
import zallaro.syslab.platform.accesscontrol.api.OperationalAccount;
import zallaro.syslab.platform.accesscontrol.api.PermissionException;
import zallaro.syslab.platform.accesscontrol.api.Reservation;
import zallaro.syslab.platform.accesscontrol.api.Resource;
import zallaro.syslab.platform.accesscontrol.api.Server;

public class DatabaseBackedServer implements Server {
	/**
	 * Source of every connection handed out by getConnection.
	 */
	protected DataSource dataSource;

	public DatabaseBackedServer() {
		this(null);
	}

	/**
	 * A null argument, which the no-argument constructor always passes, is replaced by a data
	 * source that DatabaseAccess.createDataSource builds from the
	 * "accesscontrol.server.datasource." prefix.
	 */
	public DatabaseBackedServer(DataSource dataSource) {
		if (dataSource == null)
			dataSource = DatabaseAccess.createDataSource("accesscontrol.server.datasource.");

		this.dataSource = dataSource;
	}

	/**
	 * Auto-commit is switched off so that several statements form one transaction, and every
	 * caller must end it with commit or rollback before closing. The synchronized keyword
	 * serialises only fetching the connection, not the work done on it.
	 */
	public synchronized Connection getConnection() throws SQLException {
		Connection c = dataSource.getConnection();
		c.setAutoCommit(false);
		return c;
	}

	/**
	 * Child tables come before the tables their foreign keys reference, so the DELETE and DROP
	 * loops remove rows from accountsXresources and reservationsXresources before reservations,
	 * and reservations before accounts.
	 */
	protected static String[] tables = { "accountsXresources", "reservationsXresources",
			"reservations", "accounts" };
	/**
	 * Seeds the root account as a management account with no creator; cleanTables and createTables
	 * both run this after their table work.
	 */
	protected static String makeRootSql = "INSERT INTO accounts VALUES ('root', true, null)";

	/**
	 * DELETE failures propagate to the caller, but a failure to re-insert root is only printed, so
	 * the method still returns normally.
	 */
	public static void cleanTables(Connection connection) throws SQLException {
		Statement st = connection.createStatement();
		for (String table : tables)
			st.execute("DELETE FROM " + table);

		try {
			st.execute(makeRootSql);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
	
	public static void createTables(Connection connection) throws SQLException {
		// Order matters: accounts is created first because every other table references it, and
		// its created_by column refers back to accounts itself.
		String[] sqls = new String[] {
			"CREATE TABLE accounts (" +
			"username varchar(40), " +
			"management boolean, " +
			"created_by varchar(40) references accounts(username), " +
			"password varchar(40), " +
			"PRIMARY KEY(username)" +
			")",

			"CREATE TABLE reservations (id varchar(36), " +
			"username varchar(40) references accounts(username) on delete cascade, " +
			"startDate timestamp, " +
			"stopDate timestamp, " +
			"allow_sunday boolean, " +
			"allow_monday boolean, " +
			"allow_tuesday boolean, " +
			"allow_wednesday boolean, " +
			"allow_thursday boolean, " +
			"allow_friday boolean, " +
			"allow_saturday boolean, " +
			"allow_open boolean, " +
			"allow_close boolean, " +
			"allow_block_unblock boolean, " +
			"created_by varchar(40) references accounts(username), " +
			"PRIMARY KEY(id)" +
			")",

			"CREATE TABLE reservationsXresources (reservation_id varchar(36) references reservations(id) on delete cascade, " +
			"resource_name varchar(40), " +
			"host_name varchar(40)" +
			")",

			"CREATE TABLE accountsXresources (username varchar(40) references accounts(username) on delete cascade, " +
			"resource_name varchar(40), " +
			"host_name varchar(40), " +
			"UNIQUE(username, resource_name, host_name)" +
			")",
		};

		Statement st = connection.createStatement();
		// Each statement runs on its own, and a failure such as an already existing table is
		// printed and skipped so the remaining tables are still attempted.
		for (String sql : sqls) {
			try {
				st.execute(sql);
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}

		try {
			st.execute(makeRootSql);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each DROP failure, for example a table that does not exist, is printed and the loop carries
	 * on with the next table.
	 */
	public static void dropTables(Connection connection) throws SQLException {
		for (String table : tables) {
			Statement st = connection.createStatement();
			try {
				st.execute("DROP TABLE " + table);
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The insert and the permission grants share one transaction, so a PermissionException from
	 * any resource check also undoes the account row already inserted.
	 */
	@Override
	public void addAccount(ManagementAccount activeAccount, Account accountToAdd)
			throws AccountAlreadyExistsException, PermissionException {
		try {
			Connection connection = getConnection();
			try {
				// Stays false on any exception, including the checked account and permission
				// exceptions, which makes the finally block roll back.
				boolean isCommitted = false;
				try {
					if (DatabaseAccess.existsAccount(connection, accountToAdd))
						throw new AccountAlreadyExistsException(accountToAdd.getUsername());

					// The creator is recorded on the caller's object before the insert.
					accountToAdd.setCreatedBy(activeAccount.getUsername());
					DatabaseAccess.addAccount(connection, accountToAdd);

					if (accountToAdd.isManagement()) {
						ManagementAccount managementAccount = (ManagementAccount)accountToAdd;
						for (Resource resource : managementAccount.getResources()) {
							// The active account must itself hold each resource it hands to the
							// new management account.
							DatabaseAccess.checkPermission(connection, activeAccount, resource);
							DatabaseAccess.addPermission(connection, managementAccount, resource);
						}
					}

					connection.commit();
					isCommitted = true;
				}
				finally {
					if (!isCommitted)
						connection.rollback();
				}
			}
			finally {
				connection.close();
			}
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void updateAccount(ManagementAccount activeAccount, Account accountToUpdate)
			throws AccountDoesNotExistException, PermissionException {
		try {
			Connection connection = getConnection();
			try {
				boolean isCommitted = false;
				try {
					String accountName = accountToUpdate.getUsername();

					// getAccount opens a separate connection, so this existence check runs outside
					// the transaction used below.
					Account oldAccount = getAccount(accountName);
					if (oldAccount == null)
						throw new AccountDoesNotExistException(accountToUpdate.getUsername());

					// Only an account found on the parent path of the target may change it;
					// otherwise nothing is written.
					if (canManipulate(connection, activeAccount.getUsername(), accountName) == null)
						throw new PermissionException(activeAccount, accountToUpdate);

					String password = null;
					if (accountToUpdate.isManagement()) {
						ManagementAccount ma = (ManagementAccount)accountToUpdate;
						for (Resource resource : ma.getResources())
							DatabaseAccess.checkPermission(connection, activeAccount, resource);
						// Permissions are replaced wholesale: every existing grant is deleted and
						// the new set inserted, after all resources have passed the check.
						DatabaseAccess.removeAllPermissions(connection, ma);
						DatabaseAccess.addPermissions(connection, ma);
						password = ma.getPassword();
					}
					else {
						password = accountToUpdate.getPassword();
					}

					// A null password leaves the stored one unchanged.
					if (password != null)
						DatabaseAccess.setPassword(connection, accountName, password);

					connection.commit();
					isCommitted = true;
				}
				finally {
					if (!isCommitted)
						connection.rollback();
				}
			}
			finally {
				connection.close();
			}
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Wraps the single resource in a set and reuses addPermissions.
	 */
	public void addPermission(ManagementAccount activeAccount, ManagementAccount account, Resource resource) throws PermissionException {
		Set<Resource> resources = new HashSet<Resource>();
		resources.add(resource);
		addPermissions(activeAccount, account, resources);
	}

	public void addPermissions(ManagementAccount activeAccount, ManagementAccount account, Set<Resource> resources) throws PermissionException {
		try {
			boolean isCommitted = false;
			Connection connection = getConnection();
			try {
				try {
					// All checks run before any insert, so one refused resource means nothing is
					// granted.
					for (Resource resource : resources)
						DatabaseAccess.checkPermission(connection, activeAccount, resource);

					for (Resource resource : resources)
						if (!DatabaseAccess.hasPermission(connection, account, resource))
							DatabaseAccess.addPermission(connection, account, resource);

					connection.commit();
					isCommitted = true;
				}
				finally {
					if (!isCommitted)
						connection.rollback();
				}
			}
			finally {
				connection.close();
			}
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}

		// The in-memory resource set is updated only after a successful commit, because any
		// failure above throws before reaching this loop.
		for (Resource resource : resources)
			account.resources.add(resource);
	}

	@Override
	public Reservation getReservation(UUID id) {
		// A null id returns null without touching the database.
		if (id == null) {
			return null;
		}
		
		try {
			Connection connection = getConnection();
			try {
				// Nothing sets this flag, so the finally block always rolls back, ending the
				// read-only transaction before the connection closes.
				boolean isCommitted = false;
				try {
					// Passes null for the account and all four date bounds and the id as the last
					// argument, then returns the first match.
					Collection<Reservation> reservations = DatabaseAccess.getReservations(connection, null, null, null, null, null, id);
					if (reservations.isEmpty()) {
						return null;
					}
					return reservations.iterator().next();
				} finally {
					if (!isCommitted) {
						connection.rollback();
					}
				}
			} finally {
				connection.close();
			}
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	@Override
	public void addReservation(ManagementAccount activeAccount, Reservation reservation)
			throws PermissionException {

		// Validated before any connection is opened; for example, equal start and stop dates are
		// rejected.
		if (reservation.getStopDate().compareTo(reservation.getStartDate()) <= 0)
			throw new IllegalArgumentException("Stop date cannot be before or equal to start date.");

		try {
			Connection connection = getConnection();
			try {
				boolean isCommitted = false;
				try {
					// Every reserved resource must be held by the active account before the
					// reservation is stored with it as creator.
					for (Resource resource : reservation.getReservedResources())
						DatabaseAccess.checkPermission(connection, activeAccount, resource);
		
					reservation.setCreatedBy(activeAccount.getUsername());
					DatabaseAccess.addReservation(connection, reservation);

					connection.commit();
					isCommitted = true;
				}
				finally {
					if (!isCommitted)
						connection.rollback();
				}
			}
			finally {
				connection.close();
			}
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Account getAccount(String username) {
		// Returns the first account for the name, or null when the lookup is empty.
		Iterator<Account> accounts = getAccounts(username).iterator();
		if (!accounts.hasNext())
			return null;
		else
			return accounts.next();
	}

	@Override
	public Collection<Account> getAccounts() {
		return getAccounts(null);
	}

	public Collection<Account> getAccounts(String username) {
		try {
			Connection connection = getConnection();
			try {
				Collection<Account> accounts = DatabaseAccess.getAccounts(connection, username);
				// The commit ends the read transaction before the connection is closed.
				connection.commit();
				return accounts;
			}
			finally {
				connection.close();
			}
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Collection<ManagementAccount> getManagementAccounts() {
		return getManagementAccounts(null);
	}

	public Collection<ManagementAccount> getManagementAccounts(String username) {
		try {
			Connection connection = getConnection();
			try {
				Collection<ManagementAccount> accounts = DatabaseAccess.getManagementAccounts(connection, username);
				connection.commit();
				return accounts;
			}
			finally {
				connection.close();
			}
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Collection<OperationalAccount> getOperationalAccounts() {
		return getOperationalAccounts(null);
	}

	public Collection<OperationalAccount> getOperationalAccounts(String username) {
		try {
			Connection connection = getConnection();
			try {
				Collection<OperationalAccount> accounts = DatabaseAccess.getOperationalAccounts(connection, username);
				connection.commit();
				return accounts;
			}
			finally {
				connection.close();
			}
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Collection<Reservation> getReservations() {
		return getReservations(null, null, null, null, null);
	}

	@Override
	public Collection<Reservation> getReservations(
			OperationalAccount account,
			Date begins_before, Date begins_after,
			Date ends_before, Date ends_after) {
		try {
			Connection connection = getConnection();
			try {
				// The trailing null is the reservation id argument that getReservation fills in.
				Collection<Reservation> reservations = DatabaseAccess.getReservations(connection, account, begins_before, begins_after, ends_before, ends_after, null);
				connection.commit();
				return reservations;
			}
			finally {
				connection.close();
			}
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Walks the accounts returned by DatabaseAccess.parentPath for subAccount and returns the
	 * entry named parentAccount. For example, if the path for carol contains bob, canManipulate(c,
	 * "bob", "carol") returns bob's account, and otherwise it returns null.
	 */
	protected Account canManipulate(Connection c, String parentAccount, String subAccount) {
		for (Account a : DatabaseAccess.parentPath(c, subAccount))
			if (a.getUsername().equals(parentAccount))
				return a;

		return null;
	}

	@Override
	public boolean canRemoveAccount(ManagementAccount activeAccount, Account accountToRemove) {
		// Root is refused before any database access.
		if ("root".equals(accountToRemove.getUsername()))
			return false;

		boolean isCommitted = false;
		try {
			Connection c = getConnection();
			try {
				try {
					boolean result = canManipulate(c, activeAccount.getUsername(), accountToRemove.getUsername()) != null;
					c.commit();
					isCommitted = true;
					return result;
				}
				finally {
					if (!isCommitted)
						c.rollback();
				}
			}
			finally {
				c.close();
			}
		}
		catch(SQLException ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	public void removeAccount(ManagementAccount activeAccount, Account accountToRemove) throws PermissionException {
		String oldName = accountToRemove.getUsername();

		if ("root".equals(oldName))
			throw new IllegalArgumentException("The root account cannot be removed.");

		boolean isCommitted = false;
		try {
			Connection c = getConnection();
			try {
				try {
					Account reparent = canManipulate(c, activeAccount.getUsername(), oldName);
					
					if (reparent == null)
						throw new IllegalStateException("Account " + activeAccount + " cannot remove " + oldName);

					String reparentName = reparent.getUsername();
					// reparent and the deletion run in the same transaction with the removed name
					// and the matching account from the path, so they commit or roll back
					// together.
					DatabaseAccess.reparent(c, oldName, reparentName);
					DatabaseAccess.removeAccount(c, accountToRemove);
					c.commit();
					isCommitted = true;
				}
				finally {
					if (!isCommitted)
						c.rollback();
				}
			}
			finally {
				c.close();
			}
		}
		catch(SQLException ex) {
			throw new RuntimeException(ex);
		}
	}

	public void removePermission(ManagementAccount activeAccount, ManagementAccount account, Resource resource) throws PermissionException {
		Set<Resource> resources = new HashSet<Resource>();
		resources.add(resource);
		removePermissions(activeAccount, account, resources);
	}

	/**
	 * Follows the same shape as addPermissions: every check first, then deletions, then the
	 * in-memory set is updated only after the commit.
	 */
	public void removePermissions(ManagementAccount activeAccount, ManagementAccount account, Set<Resource> resources) throws PermissionException {
		try {
			boolean isCommitted = false;
			Connection connection = getConnection();
			try {
				try {
					for (Resource resource : resources)
						DatabaseAccess.checkPermission(connection, activeAccount, resource);

					for (Resource resource : resources)
						DatabaseAccess.removePermission(connection, account, resource);

					connection.commit();
					isCommitted = true;
				}
				finally {
					if (!isCommitted)
						connection.rollback();
				}
			}
			finally {
				connection.close();
			}
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}

		for (Resource resource : resources)
			account.resources.remove(resource);
	}

	@Override
	public void removeReservation(ManagementAccount activeAccount, Reservation reservation) throws PermissionException {
		try {
			boolean isCommitted = false;
			Connection connection = getConnection();
			try {
				try {
					// Resources are read from the stored reservation rather than from the passed
					// object, so the checks reflect what the database holds.
					Collection<Resource> resources = DatabaseAccess.getResourcesForReservation(connection, reservation);
					for (Resource resource : resources)
						DatabaseAccess.checkPermission(connection, activeAccount, resource);

					DatabaseAccess.removeReservation(connection, reservation);

					connection.commit();
					isCommitted = true;
				}
				finally {
					if (!isCommitted)
						connection.rollback();
				}
			}
			finally {
				connection.close();
			}
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean canModifyReservation(ManagementAccount activeAccount, Reservation reservation) {
		try {
			boolean isCommitted = false;
			Connection connection = getConnection();
			try {
				try {
					Collection<Resource> resources = DatabaseAccess.getResourcesForReservation(connection, reservation);
					for (Resource resource : resources)
						if (!DatabaseAccess.hasPermission(connection, activeAccount, resource))
							return false;

					connection.commit();
					isCommitted = true;
					return true;
				}
				finally {
					if (!isCommitted)
						connection.rollback();
				}
			}
			finally {
				connection.close();
			}
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Set<Resource> getResources(OperationalAccount account, Date begins_before, Date begins_after, Date ends_before, Date ends_after) {
		try {
			Connection connection = getConnection();
			try {
				Set<Resource> result = DatabaseAccess.getResources(connection, account, begins_before, begins_after, ends_before, ends_after);
				connection.commit();
				return result;
			}
			finally {
				connection.close();
			}
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Set<Resource> getResources(OperationalAccount account, Date from, Date to) {
		// Maps the window onto the general query, with to as begins_before and from as ends_after.
		// For example, from 10:00 and to 12:00 give begins_before 12:00 and ends_after 10:00, with
		// the other two bounds null.
		return getResources(account, to, null, null, from);
	}

	@Override
	public void setPassword(ManagementAccount activeAccount, String accountToSet, String password) {
		try {
			Connection connection = getConnection();
			boolean committed = false;
			try {
				String parentAccountName = activeAccount.getUsername();
				// The active account must appear on the parent path of the target account;
				// otherwise an IllegalStateException is thrown and the finally block rolls back.
				if (canManipulate(connection, parentAccountName, accountToSet) == null) {
					throw new IllegalStateException(parentAccountName + " cannot change password for: " + accountToSet);
				}
				DatabaseAccess.setPassword(connection, accountToSet, password);
				connection.commit();
				committed = true;
			} finally {
				// The nested finally closes the connection even if the rollback itself throws.
				try {
				if (!committed) {
					connection.rollback();
				}
				} finally {
				connection.close();
				}
			}
		} catch(SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean verifyPassword(String username, String password) {
		try {
			Connection connection = getConnection();
			try {
				String sql = "SELECT COUNT(*) FROM accounts WHERE username = ?";
				// A null password matches only rows whose stored password is NULL. Any other value
				// is compared after SHA1Impl.encode.
				if (password == null)
					sql += " AND password IS NULL";
				else
					sql += " AND password = ?";

				PreparedStatement s = connection.prepareStatement(sql);
				// Counter for the statement parameters, so the password placeholder is bound only
				// when the SQL contains it.
				int i = 1;
				s.setString(i++, username);
				if (password != null)
					s.setString(i++, SHA1Impl.encode(password));

				ResultSet rs = s.executeQuery();
				connection.commit();

				// True only when exactly one row matches; username is the primary key of accounts,
				// so the count is 0 or 1.
				return rs.next() && rs.getInt(1) == 1;
			}
			finally {
				connection.close();
			}
		}
		catch(SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates the tables in the configured default datasource.
	 */
	public static void main(String[] args) {
		try {
			// Uses the same prefix as the constructor's fallback, so the tables are created where
			// a default-constructed server will look for them.
			DataSource ds = DatabaseAccess.createDataSource("accesscontrol.server.datasource.");
			createTables(ds.getConnection());
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
