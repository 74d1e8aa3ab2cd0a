/*
 * Client-side access-control store on a JDBC data source. It keeps a local blocks table next to a
 * mirror of the server's reservations and accounts, and answers block, unblock, permission and
 * login requests from that store. Permission checks join reservations, their resources and
 * accounts, then filter by time window, by weekday columns and by optional open, close or block
 * flags. block and unblock write to the blocks table in a transaction of their own and commit only
 * after every check passes; isResourceBlocked and the range form of haveReservation each read
 * through a separate connection. sync deletes expired blocks, compares the local reservations with
 * the server's current set and, when they differ, rewrites them and drops blocks that no longer
 * pass canBlock.
 */
package zallaro.syslab.platform.accesscontrol.db;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.platform.accesscontrol.api.Account;
import zallaro.syslab.platform.accesscontrol.api.ClientApi;
import zallaro.syslab.platform.accesscontrol.api.ClientServerApi;
import zallaro.syslab.platform.accesscontrol.api.OperationalAccount;
import zallaro.syslab.platform.accesscontrol.api.Reservation;
import zallaro.syslab.platform.accesscontrol.api.Resource;
import zallaro.syslab.platform.accesscontrol.api.TimeSource;
import zallaro.syslab.platform.accesscontrol.common.AbstractClientApi;
import zallaro.syslab.platform.accesscontrol.common.NameOnlyOperationalAccount;
import zallaro.syslab.platform.accesscontrol.common.StoredOperationalAccount;

public class DatabaseClientApi extends AbstractClientApi {
	private static final Logger log = LogManager.getLogger(DatabaseClientApi.class);
	/**
	 * Holds the machine's host name, or null if the lookup fails; in that case sync keeps no
	 * resources unless accesscontrol.client.hostname is set, because getProperty then returns null
	 * and equals(null) is false.
	 */
	private static final String LOCAL_HOST_NAME;
	static {
		String temp = null;
		try {
			temp = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			e.printStackTrace();
      log.error(e.getMessage(), e);
		}
		LOCAL_HOST_NAME = temp;
	}
	
	protected DataSource dataSource;
	
	public DatabaseClientApi() {
		this(null, null, null);
	}
	
	/**
	 * A null server becomes a DatabaseBackedServer and a null dataSource is built from the
	 * accesscontrol.client.datasource. properties; timeSource is passed to the superclass as
	 * given.
	 */
	public DatabaseClientApi(TimeSource timeSource, ClientServerApi server, DataSource dataSource) {
		super(server == null ? new DatabaseBackedServer() : server, timeSource);
		if (dataSource == null) {
			dataSource = DatabaseAccess.createDataSource("accesscontrol.client.datasource.");
		}
		this.dataSource = dataSource;
	}
	
	/**
	 * The blocks table's primary key is resource_name alone, so each resource can have at most one
	 * block row; block relies on this when it removes before it inserts.
	 */
	public static void createTables(Connection c) throws SQLException {
		DatabaseBackedServer.createTables(c);
		Statement st = c.createStatement();
		st.execute("CREATE TABLE blocks (username varchar(40), resource_name varchar(40), stopDate timeStamp, PRIMARY KEY(resource_name));");
	}
	
	public static void cleanTables(Connection c) throws SQLException {
		Statement st = c.createStatement();
		DatabaseBackedServer.cleanTables(c);
		st.execute("DELETE FROM blocks");
	}

	public static void dropTables(Connection c) throws SQLException {
		Statement st = c.createStatement();
		st.execute("DROP TABLE blocks;");
		DatabaseBackedServer.dropTables(c);
	}
	
	/**
	 * Auto-commit is turned off, so every caller must commit or roll back and then close; the lock
	 * covers only getting the connection.
	 */
	public synchronized Connection getConnection() throws SQLException {
		Connection c = dataSource.getConnection();
		c.setAutoCommit(false);
		return c;
	}

	/**
	 * Deletes the caller's own block on the resource and any expired block there. A NULL stopDate
	 * or a null now never satisfies the < test, so such rows go only when the username matches.
	 */
	protected int remove(Connection c, String username, String resource_name, Date now) throws SQLException {
		PreparedStatement s = c.prepareStatement("DELETE FROM blocks WHERE resource_name = ? AND (username = ? OR stopDate < ?);");
		int i = 1;
		s.setString(i++, resource_name);
		s.setString(i++, username);
		s.setTimestamp(i++, now == null ? null : new Timestamp(now.getTime()), DatabaseAccess.DATABASE_TIMEZONE);
		return s.executeUpdate();
	}

	/**
	 * Deletes only the caller's own block on the resource and returns how many rows went, which
	 * unblock maps to an outcome.
	 */
	protected int remove(Connection c, String username, String resource_name) throws SQLException {
		PreparedStatement s = c.prepareStatement("DELETE FROM blocks WHERE resource_name = ? AND username = ?;");
		int i = 1;
		s.setString(i++, resource_name);
		s.setString(i++, username);
		return s.executeUpdate();
	}

	protected int reserve(Connection c, String username, String resource_name, Date until) throws SQLException {
		PreparedStatement s = c.prepareStatement("INSERT INTO blocks (username, resource_name, stopDate) VALUES (?, ?, ?);");
		int i = 1;
		s.setString(i++, username);
		s.setString(i++, resource_name);
		s.setTimestamp(i++, until == null ? null : new Timestamp(until.getTime()), DatabaseAccess.DATABASE_TIMEZONE);
		return s.executeUpdate();
	}

	/**
	 * Grants a block only if the account holds block/unblock rights on the resource now and
	 * through until. When until is null it is derived from the reservation. Returns NO_PERMISSION,
	 * BLOCKED_BY_OTHER, ALREADY_BLOCKED, ACCEPTED, DENIED, or ERROR on any SQLException.
	 */
	@Override
	public REQUEST_OUTCOME block(Resource resource, OperationalAccount operationalAccount, Date until) {
		Date now = timeSource.now();
		try {
			boolean committed = false;
			Connection c = getConnection();
			try {
				try {
					ResultSet reservation = haveReservation(c, resource.getIdentity(), operationalAccount.getUsername(), false, false, true, now);
					if (!reservation.next())
						return REQUEST_OUTCOME.NO_PERMISSION;
					// Default end: step midnight by midnight (JVM zone) while the reservation
					// allows that day, then clamp to its stopdate. Example: now Wed 15:00, stop
					// Sat 18:00, Thu and Fri allowed but not Sat gives Thu 00:00 → Fri 00:00 → Sat
					// 00:00, so until = Sat 00:00.
					if (until == null) {
						Calendar blockEnd = Calendar.getInstance();
						blockEnd.setTime(now);
						blockEnd.add(Calendar.DATE, 1);
						blockEnd.set(Calendar.MILLISECOND, 0);
						blockEnd.set(Calendar.SECOND, 0);
						blockEnd.set(Calendar.MINUTE, 0);
						blockEnd.set(Calendar.HOUR_OF_DAY, 0);
						Date stopdate = reservation.getTimestamp("stopdate", DatabaseAccess.DATABASE_TIMEZONE);
						while (blockEnd.getTime()
							.before(stopdate)
							&& reservation.getBoolean(sqlday(blockEnd.getTime())))
								blockEnd.add(Calendar.DATE, 1);
						// If the last midnight passed the reservation's end, the block stops at
						// that end instead. Example: stop Thu 12:00 ends the loop at Fri 00:00, so
						// until = Thu 12:00.
						until = blockEnd.getTime().after(stopdate) ? stopdate : blockEnd.getTime();
					}
					// Checks the full span now..until, including each weekday in between, through
					// a separate connection.
					if (!haveReservation(resource, operationalAccount.getUsername(), false, false, true, now, until)) {
						return REQUEST_OUTCOME.NO_PERMISSION;
					} else if (isResourceBlocked(resource, operationalAccount)) {
						return REQUEST_OUTCOME.BLOCKED_BY_OTHER;
					} else if (isResourceBlocked(resource, new NameOnlyOperationalAccount("", ""))) {
						return REQUEST_OUTCOME.ALREADY_BLOCKED;
					} else {
						String username = operationalAccount.getUsername();
						String resource_name = resource.getIdentity();
						// Clears the caller's own row and any expired row on this resource first;
						// otherwise the insert would hit the one-row-per-resource key.
						remove(c, username, resource_name, timeSource.now());
						boolean blocked = reserve(c, username, resource_name, until) > 0;
						c.commit();
						committed = true;
						return blocked ? REQUEST_OUTCOME.ACCEPTED : REQUEST_OUTCOME.DENIED;
					}
				} finally {
					// Every early return and every exception before the commit rolls the
					// transaction back.
					if (!committed)
						c.rollback();
				}
			} finally {
				c.close();
			}
		} catch (SQLException ex) {
			return REQUEST_OUTCOME.ERROR;
		}
	}

	/**
	 * Uses its own connection and treats any SQLException as blocked, so a database failure never
	 * reports the resource as free.
	 */
	@Override
	protected boolean isResourceBlocked(Resource resource, OperationalAccount account) {
		try {
			Connection c = getConnection();
			try {
				ResultSet rs = _isResourceBlocked(c, resource, account);
				c.commit();
				return rs.next();
			} finally {
				c.close();
			}
		} catch (SQLException ex) {
			return true;
		}
	}
	/**
	 * Matches unexpired blocks on the resource held by any user other than the given account; a
	 * NULL stopDate counts as a block with no end.
	 */
	protected ResultSet _isResourceBlocked(Connection c, Resource resource, OperationalAccount account) throws SQLException {
		String username = account.getUsername();
		String resource_name = resource.getIdentity();
		PreparedStatement s = c.prepareStatement("SELECT username, stopDate FROM blocks  WHERE resource_name = ? AND username != ? AND (stopDate IS NULL OR stopDate >= ?)");
		int i = 1;
		s.setString(i++, resource_name);
		s.setString(i++, username);
		s.setTimestamp(i++, new Timestamp(timeSource.now().getTime()), DatabaseAccess.DATABASE_TIMEZONE);
		return s.executeQuery();
	}

	/**
	 * Permission check at the current time on a fresh connection; any SQLException yields false.
	 */
	@Override
	protected boolean haveReservation(Resource resource, OperationalAccount operationalAccount, boolean needOpen, boolean needClose, boolean needBlockUnblock) {
		try {
			Connection c = getConnection();
			try {
				ResultSet rs = haveReservation(c, resource.getIdentity(), operationalAccount.getUsername(), needOpen, needClose, needBlockUnblock, timeSource.now());
				return rs.next();
			} finally {
				c.close();
			}
		} catch (SQLException e) {
			return false;
		}
	}
	
	/**
	 * Gives the reservations column for the date's weekday in the JVM's default zone. Only these
	 * fixed names are spliced into SQL. DAY_OF_WEEK is always 1..7, so the default branch is never
	 * reached.
	 */
	protected String sqlday(Date now) {
		Calendar c = Calendar.getInstance();
		c.setTime(now);
		switch (c.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.MONDAY:
			return "allow_monday";
		case Calendar.TUESDAY:
			return "allow_tuesday";
		case Calendar.WEDNESDAY:
			return "allow_wednesday";
		case Calendar.THURSDAY:
			return "allow_thursday";
		case Calendar.FRIDAY:
			return "allow_friday";
		case Calendar.SATURDAY:
			return "allow_saturday";
		case Calendar.SUNDAY:
			return "allow_sunday";
		default:
			throw new IllegalArgumentException("cannot find day of " + now);
		}
	}

	/**
	 * Returns one row per reservation that covers now, allows today's weekday and has every
	 * requested flag. The same timestamp is bound to both start and stop. block reads stopdate and
	 * weekday columns from this row, so the SELECT * must keep them.
	 */
	protected ResultSet haveReservation(Connection c, String resourcename, String username, boolean needOpen, boolean needClose, boolean needBlockUnblock, Date now) throws SQLException {
		String sql = "SELECT * FROM " + 
			" reservations AS rsv " + 
			"  INNER JOIN " + 
			" reservationsXresources AS res " + 
			"    ON rsv.id = res.reservation_id " + 
			"  INNER JOIN accounts AS acc " + 
			"    ON acc.username = rsv.username " + 
			"  WHERE " + 
			"    acc.username = ? " + 
			"    AND res.resource_name = ? " + 
			"    AND rsv.startDate <= ? " + 
			"    AND rsv.stopDate >= ? " +
			"    AND rsv." + sqlday(now) + " = true";
		if (needOpen)
			sql += "    AND rsv.allow_open = true";
		if (needClose)
			sql += "    AND rsv.allow_close = true";
		if (needBlockUnblock)
			sql += "    AND rsv.allow_block_unblock = true";
		PreparedStatement st = c.prepareStatement(sql);
		int i = 1;
		st.setString(i++, username);
		st.setString(i++, resourcename);
		Timestamp ts = new Timestamp(now.getTime());
		st.setTimestamp(i++, ts, DatabaseAccess.DATABASE_TIMEZONE);
		st.setTimestamp(i++, ts, DatabaseAccess.DATABASE_TIMEZONE);
		return st.executeQuery();
	}

	/**
	 * Requires one reservation that starts by from, ends no earlier than to, allows every weekday
	 * touched in that span and has the requested flags; any SQLException yields false.
	 */
	@Override
	protected boolean haveReservation(Resource resource, String username, boolean needOpen, boolean needClose, boolean needBlockUnblock, Date from, Date to) {
		try {
			Connection c = getConnection();
			try {
				String sql = "SELECT * FROM " + 
					" reservations AS rsv " + 
					"  INNER JOIN " + 
					" reservationsXresources AS res " + 
					"    ON rsv.id = res.reservation_id " + 
					"  INNER JOIN accounts AS acc " + 
					"    ON acc.username = rsv.username " + 
					"  WHERE " + 
					"    acc.username = ? " + 
					"    AND res.resource_name = ? " + 
					"    AND rsv.startDate <= ? " + 
					"    AND rsv.stopDate >= ?";
				// Adds one weekday condition per start-of-day step that is not past to. Example:
				// from Fri 10:00 to Sun 00:00 adds Fri and Sat; Sun 10:00 is past to, so Sunday is
				// not required.
				Calendar iter = Calendar.getInstance();
				iter.setTime(from);
				int numDays = 0;
				// Seven steps already name every weekday, so longer spans add no new conditions.
				while (iter.getTime().compareTo(to) <= 0 && numDays < 7) { // 7 = max days to check
					sql += "     AND rsv." + sqlday(iter.getTime()) + " = true";
					iter.add(Calendar.DATE, 1);
					numDays++;
				}
				if (needOpen)
					sql += "    AND rsv.allow_open = true";
				if (needClose)
					sql += "    AND rsv.allow_close = true";
				if (needBlockUnblock)
					sql += "    AND rsv.allow_block_unblock = true";
				PreparedStatement st = c.prepareStatement(sql);
				int i = 1;
				st.setString(i++, username);
				st.setString(i++, resource.getIdentity());
				st.setTimestamp(i++, new Timestamp(from.getTime()), DatabaseAccess.DATABASE_TIMEZONE);
				st.setTimestamp(i++, new Timestamp(to.getTime()), DatabaseAccess.DATABASE_TIMEZONE);
				return st.executeQuery().next();
			} finally {
				c.close();
			}
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * Removes the caller's own block if they hold block/unblock rights now and no other user has a
	 * live block on the resource.
	 */
	@Override
	public REQUEST_OUTCOME unblock(Resource resource, OperationalAccount operationalAccount) {
		boolean committed = false;
		Date now = timeSource.now();
		try {
			Connection c = getConnection();
			try {
				try {
					if (!haveReservation(c, resource.getIdentity(), operationalAccount.getUsername(), false, false, true, now).next()) {
						return REQUEST_OUTCOME.NO_PERMISSION;
					} else if (isResourceBlocked(resource, operationalAccount)) {
						return REQUEST_OUTCOME.BLOCKED_BY_OTHER;
					} else {
						int removed = remove(c,
							operationalAccount.getUsername(),
							resource.getIdentity());
						c.commit();
						committed = true;
						// One deleted row means the block existed and is gone; zero means there
						// was nothing to unblock; any other count maps to DENIED.
						return (removed == 1) ? REQUEST_OUTCOME.ACCEPTED : (removed == 0) ? REQUEST_OUTCOME.ALREADY_UNBLOCKED : REQUEST_OUTCOME.DENIED;
					}
				} finally {
					if (!committed)
						c.rollback();
				}
			} finally {
				c.close();
			}
		} catch (SQLException ex) {
			return REQUEST_OUTCOME.ERROR;
		}
		
	}

	
	/**
	 * Uses two transactions on one connection: first expired blocks are deleted and committed on
	 * their own, then the reservation mirror is compared and rewritten if needed. SQLExceptions
	 * are rethrown unchecked.
	 */
	@Override
	public void sync() {
		try {
			Date now = timeSource.now();

			Connection connection = getConnection();
			try {
				{
					boolean isCommitted = false;
					try {
						deleteBlocks(connection, now);
						connection.commit();
						isCommitted = true;
					} finally {
						if (!isCommitted)
							connection.rollback();
					}
				}

				// Fetches the server's reservations current at now, with every other filter left
				// null.
				Set<Reservation> server_reservations = new HashSet<>(
					server.getReservations(
						null,
						(Date)null,
						(Date)null,
						(Date)null,
						now));

				{
					boolean isCommitted = false;
					try {
						Set<Reservation> client_reservations = new HashSet<>(
							DatabaseAccess.getReservations(
								connection,
								null,
								(Date)null,
								(Date)null,
								(Date)null,
								now,
								null));

						// Equal sets, by Reservation's equals and hashCode, leave the store
						// untouched; the return goes through the finally, which rolls back a
						// transaction that wrote nothing.
						if (server_reservations.containsAll(client_reservations)
							&& client_reservations.containsAll(server_reservations)) {
							return;
						} else {
							// Calls both remove methods with null before re-adding the server's
							// reservations and accounts in the same transaction.
							DatabaseAccess.removeReservation(connection, null);
				
							DatabaseAccess.removeAccount(connection, null);
							Set<Account> seenAccounts = new HashSet<>();
							for (Reservation reservation : server_reservations) {
								// The creator is cleared before the reservation is stored locally.
								reservation.setCreatedBy(null);
								OperationalAccount operationalAccount = reservation.getOperationalAccount();
								// Adds each distinct account only once, even if several
								// reservations share it.
								if (!seenAccounts.contains(operationalAccount)) {
									DatabaseAccess.addAccountEncryptedPW(connection, operationalAccount);
									seenAccounts.add(operationalAccount);
								}
								//remove any resource that is not directly for this client
								Set<Resource> resources = new HashSet<>();
								for (Resource resource : reservation.getReservedResources()) {
									// Keeps only resources bound to this node (the name AccessControl
									// hands on in accesscontrol.client.hostname, else the machine's
									// host name), and clears their host because the local store
									// holds them without one.
									if (resource.getHost().equals(System.getProperty("accesscontrol.client.hostname", LOCAL_HOST_NAME))) {
										resource.setHost(null);
										resources.add(resource);
									}
								}
								// Reservations with no resources on this node are not stored at
								// all.
								if (!resources.isEmpty()) {
									reservation.setReservedResources(resources);
									DatabaseAccess.addReservation(connection, reservation);
								}
							}
							// Checks the remaining blocks before the commit, so their deletions
							// land in the same transaction as the rewritten reservations.
							cleanInvalidBlocks(connection, null);
							connection.commit();
							isCommitted = true;
						}
					} finally {
						if (!isCommitted)
							connection.rollback();
					}
				}
			} finally {
				connection.close();
			}
		} catch (SQLException exception) {
			throw new RuntimeException(exception);
		}
	}

	/**
	 * Deletes each block for which canBlock, called with the block's own user, resource and stop
	 * date, does not return ACCEPTED. The resource is built with a null host to match how sync
	 * stores resources.
	 */
	private void cleanInvalidBlocks(Connection c, Date before) throws SQLException {
		if (before == null)
			before = timeSource.now();
		ResultSet blocks = getBlocks(c);
		while (blocks.next()) {
			String user = blocks.getString("username");
			String resource = blocks.getString("resource_name");
			Date stop = blocks.getTimestamp("stopdate", DatabaseAccess.DATABASE_TIMEZONE);
			if (
				canBlock(new Resource(resource, null), new NameOnlyOperationalAccount(user, ""), stop)
				!= REQUEST_OUTCOME.ACCEPTED
			) {
				deleteBlock(c, user, resource, stop);
			}
		}
	}
	
	private ResultSet getBlocks(Connection c) throws SQLException {
		PreparedStatement s = c.prepareStatement("SELECT * FROM blocks;");
		return s.executeQuery();
	}

	/**
	 * Deletes only the row that matches user, resource and exact stop time.
	 */
	private void deleteBlock(Connection c, String user, String resource, Date stopdate) throws SQLException {
		PreparedStatement s = c.prepareStatement("DELETE FROM blocks WHERE username=? AND resource_name=? AND stopdate=?;");
		int i = 1;
		s.setString(i++, user);
		s.setString(i++, resource);
		s.setTimestamp(i++, new Timestamp(stopdate.getTime()), DatabaseAccess.DATABASE_TIMEZONE);
		s.executeUpdate();
	}
	/**
	 * Drops blocks that ended before the given time; rows with NULL stopDate stay.
	 */
	private void deleteBlocks(Connection c, Date before) throws SQLException {
		PreparedStatement s = c.prepareStatement("DELETE FROM blocks WHERE stopDate < ?;");
		s.setTimestamp(1, new Timestamp(before.getTime()), DatabaseAccess.DATABASE_TIMEZONE);
		s.executeUpdate();
	}


	/**
	 * Passes null for every filter, then closes the connection once DatabaseAccess has returned.
	 */
	@Override
	public Collection<Reservation> getReservations() {
		try {
			Connection connection = getConnection();
			try {
					return DatabaseAccess.getReservations(
					connection,
					null,
					(Date)null,
					(Date)null,
					(Date) null,
					null,
					null);
			} finally {
				connection.close();
			}
		} catch (SQLException exception) {
			throw new RuntimeException(exception);
		}
	}

	/**
	 * Creates the server and blocks tables in the database named by the
	 * accesscontrol.client.datasource. properties.
	 */
	public static final void main(String[] args) {
		try {
			DataSource ds = DatabaseAccess.createDataSource("accesscontrol.client.datasource.");
			createTables(ds.getConnection());
		} catch (Exception e) {
			e.printStackTrace();
      log.error(e.getMessage(), e);
		}
	}

	/**
	 * Checks the credentials against the stored accounts. Any SQLException gives false. A failure
	 * to close the connection is logged and does not change the answer.
	 */
	@Override
	public boolean authenticate(String username, String password) {
		OperationalAccount oa = new StoredOperationalAccount(username, password);
		Connection c = null;
		try {
			c = getConnection();
			if (!DatabaseAccess.checkAccount(c, oa))
				return false;
			return true;
		} catch (SQLException e) {
			return false;
		} finally {
			try {
				if (c != null)
					c.close();
			} catch (SQLException e) {
				e.printStackTrace();
        log.error(e.getMessage(), e);
			}
		}
	}
}
