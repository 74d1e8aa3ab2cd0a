/*
 * Exercises breaker access control with two back ends. The database test empties and rebuilds the
 * server and client schemas, fills the server with accounts and reservations, and lets an
 * AccessControl instance sync them. It then decides open and close requests, blocks, and access
 * after a failed sync. A last case runs a client whose clock is fixed at noon. The memory test
 * makes the same permission, reservation and block checks with no database. Both start from a root
 * management account that exists before the test adds anything.
 */
package zallaro.syslab.platform.accesscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

import org.junit.Assume;
import org.junit.Test;

import zallaro.syslab.comm.shared.ConnectionSession;
import zallaro.syslab.platform.accesscontrol.api.AccountAlreadyExistsException;
import zallaro.syslab.platform.accesscontrol.api.ClientApi;
import zallaro.syslab.platform.accesscontrol.api.ClientApi.REQUEST_OUTCOME;
import zallaro.syslab.platform.accesscontrol.api.ManagementAccount;
import zallaro.syslab.platform.accesscontrol.api.OperationalAccount;
import zallaro.syslab.platform.accesscontrol.api.PermissionException;
import zallaro.syslab.platform.accesscontrol.api.Reservation;
import zallaro.syslab.platform.accesscontrol.api.Resource;
import zallaro.syslab.platform.accesscontrol.common.NameOnlyOperationalAccount;
import zallaro.syslab.platform.accesscontrol.db.DatabaseAccess;
import zallaro.syslab.platform.accesscontrol.db.DatabaseBackedServer;
import zallaro.syslab.platform.accesscontrol.db.DatabaseClientApi;
import zallaro.syslab.platform.accesscontrol.memory.MemoryBackedServer;
import zallaro.syslab.platform.accesscontrol.memory.MemoryClientApi;

/**
 * Breaker access control. The database test needs the PostgreSQL databases named in
 * conf/accesscontrol.default.properties (it is skipped when they cannot be reached).
 */
public class AccessControlTest {

	/**
	 * One hour in milliseconds, 3600 * 1000 = 3,600,000, kept long for adding to Date times.
	 */
	private static final long HOUR = 3600 * 1000L;

	/**
	 * Builds a reservation of the named breakers on one host, running from an hour ago to an hour
	 * ahead with all seven flags true, so it covers the moment the test runs.
	 */
	private static Reservation reservation(OperationalAccount user, String host, String... breakers) {
		Set<Resource> resources = new HashSet<Resource>();
		for (String b : breakers)
			resources.add(new Resource(b, host));
		Date now = new Date();
		return new Reservation(user, new Date(now.getTime() - HOUR), new Date(now.getTime() + HOUR),
				new boolean[] { true, true, true, true, true, true, true }, resources);
	}

	/**
	 * Drops one database's tables so its schema can be rebuilt; prefix picks the data source
	 * properties and client picks which schema's tables go. An unreachable database skips the test
	 * through Assume and does not fail it.
	 */
	private static void recreate(String prefix, boolean client) throws SQLException {
		DataSource ds = DatabaseAccess.createDataSource(prefix);
		Connection c;
		try {
			c = ds.getConnection();
		} catch (SQLException e) {
			Assume.assumeNoException("PostgreSQL not reachable", e);
			return;
		}
		// A drop that fails because the tables do not exist yet is ignored, and the connection is
		// closed either way.
		try {
			if (client)
				DatabaseClientApi.dropTables(c);
			else
				DatabaseBackedServer.dropTables(c);
		} catch (SQLException e) {
			// no tables yet
		} finally {
			c.close();
		}
	}

	/** The schema mains, then reservations on the server DB gating breaker actions through AccessControl. */
	@Test(timeout = 30000)
	public void databaseBackedAccessControlGatesBreakerActions() throws Exception {
		recreate("accesscontrol.server.datasource.", false);
		recreate("accesscontrol.client.datasource.", true);
		// Runs each side's schema setup on the emptied databases.
		DatabaseBackedServer.main(new String[0]);
		DatabaseClientApi.main(new String[0]);

		String host = "simnode"; // the node's configured name, not the machine's host name
		DatabaseBackedServer server = new DatabaseBackedServer();
		// Root is present after schema setup, and every account and reservation below is added
		// through it.
		ManagementAccount root = server.getManagementAccounts("root").iterator().next();
		OperationalAccount alice = new NameOnlyOperationalAccount("alice", "secret");
		OperationalAccount bob = new NameOnlyOperationalAccount("bob", "pw2");
		server.addAccount(root, alice);
		server.addAccount(root, bob);
		try {
			// A second account named alice must be refused, even with a different password.
			server.addAccount(root, new NameOnlyOperationalAccount("alice", "x"));
			fail("duplicate account accepted");
		} catch (AccountAlreadyExistsException e) {
			// expected
		}
		server.addReservation(root, reservation(alice, host, "B1"));
		server.addReservation(root, reservation(bob, host, "B1"));
		// Both users reserve B1, and the query for alice returns only her reservation.
		assertEquals(1, server.getReservations(alice, null, null, null, null).size());

		// a manager may give a subordinate manager only resources it holds itself
		ManagementAccount manager = new ManagementAccount("manager", null, "mpw");
		manager.getResources().add(new Resource("B1", host));
		server.addAccount(root, manager);
		ManagementAccount sub = new ManagementAccount("sub", null, "spw");
		server.addAccount(manager, sub);
		sub.getResources().add(new Resource("B1", host));
		// sub is given B1, which manager holds, so this update is allowed.
		server.updateAccount(manager, sub);
		sub.getResources().add(new Resource("B2", host));
		try {
			// B2 is not held by manager, so this update must throw PermissionException.
			server.updateAccount(manager, sub);
			fail("resource the manager does not hold granted");
		} catch (PermissionException e) {
			// expected
		}
		// The stored account still has only B1, so the refused update left nothing behind.
		assertEquals(1, server.getManagementAccounts("sub").iterator().next().getResources().size());

		// Creates the static instance that AccessControl.stop() ends in the finally block.
		AccessControl ac = AccessControl.createInstance(host, 3600);
		try {
			while (ac.getLastSyncDate() == null) // the first sync of the AccessControl thread
				Thread.sleep(50);
			ConnectionSession session = new ConnectionSession(UUID.randomUUID());
			// A new session has no authenticated user, so CLOSE is refused even on a reserved
			// breaker.
			assertEquals(REQUEST_OUTCOME.NO_PERMISSION, ac.canAccess(AccessControl.Action.CLOSE, "B1", session));
			assertTrue(ac.authenticate("alice", "secret"));
			assertFalse(ac.authenticate("alice", "wrong"));
			session.setAuthenticatedUser("alice");
			// With alice on the session, her B1 reservation allows CLOSE, while B2 has no
			// reservation for her.
			assertEquals(REQUEST_OUTCOME.ACCEPTED, ac.canAccess(AccessControl.Action.CLOSE, "B1", session));
			assertEquals(REQUEST_OUTCOME.NO_PERMISSION, ac.canAccess(AccessControl.Action.OPEN, "B2", session));

			// alice blocks B1 for half an hour: bob, who has a reservation too, is now refused
			ClientApi client = ac.getClient();
			// The block ends after half an hour, inside her reservation.
			assertEquals(REQUEST_OUTCOME.ACCEPTED, client.block(new Resource("B1", host), alice, new Date(System.currentTimeMillis() + HOUR / 2)));
			assertEquals(REQUEST_OUTCOME.BLOCKED_BY_OTHER, client.canOpen(new Resource("B1", host), bob));
			// Only the user who blocked may lift the block; bob's unblock is refused just as his
			// open is.
			assertEquals(REQUEST_OUTCOME.BLOCKED_BY_OTHER, client.unblock(new Resource("B1", host), bob));
			assertEquals(REQUEST_OUTCOME.ACCEPTED, client.unblock(new Resource("B1", host), alice));
			// Once alice has unblocked, bob's own B1 reservation lets him open again.
			assertEquals(REQUEST_OUTCOME.ACCEPTED, client.canOpen(new Resource("B1", host), bob));

			// a sync fails while the server database is unreachable; access is still decided
			Connection sc = DatabaseAccess.createDataSource("accesscontrol.server.datasource.").getConnection();
			// Autocommit makes each rename take effect at once, where the sync's own connection
			// can see it.
			sc.setAutoCommit(true);
			sc.createStatement().execute("ALTER TABLE reservations RENAME TO reservations_away");
			ac.synchronizeNow();
			// The table gets its name back straight after the failed sync and before the next
			// access check.
			sc.createStatement().execute("ALTER TABLE reservations_away RENAME TO reservations");
			sc.close();
			// The failed sync must not stop later requests from being decided.
			assertEquals(REQUEST_OUTCOME.ACCEPTED, ac.canAccess(AccessControl.Action.CLOSE, "B1", session));
		} finally {
			// Stops the instance even when an assertion above has failed.
			AccessControl.stop();
		}

		// at noon, a block with no end under a reservation that stops at 13:00 the same day
		Calendar noon = Calendar.getInstance();
		// Only hour and minute are set, so seconds and milliseconds come from the current time;
		// the reservation runs from 11:00 to 13:00 around t.
		noon.set(Calendar.HOUR_OF_DAY, 12);
		noon.set(Calendar.MINUTE, 0);
		Date t = noon.getTime();
		Reservation r = reservation(alice, host, "B3");
		r.setStartDate(new Date(t.getTime() - HOUR));
		r.setStopDate(new Date(t.getTime() + HOUR));
		server.addReservation(root, r);
		// The client reads its clock from the supplier, always t here, so the block is decided at
		// noon whatever the real time.
		DatabaseClientApi atNoon = new DatabaseClientApi(() -> t, server, null);
		atNoon.sync();
		// A null end date is accepted for a block under a reservation that runs until 13:00.
		assertEquals(REQUEST_OUTCOME.ACCEPTED, atNoon.block(new Resource("B3", host), alice, null));
	}

	/** The memory-backed server and client: permissions of management accounts, reservations, blocks. */
	@Test
	public void memoryBackedReservationsAndBlocks() throws Exception {
		MemoryBackedServer server = new MemoryBackedServer();
		ManagementAccount root = (ManagementAccount) server.getAccount("root");
		// A fresh memory server already holds root with password pw.
		assertTrue(server.verifyPassword("root", "pw"));
		assertFalse(server.verifyPassword("root", "wrong"));

		// a manager may only reserve resources it has permission for
		ManagementAccount manager = new ManagementAccount("manager", null, "mpw");
		manager.getResources().add(new Resource("B1", "h"));
		server.addAccount(root, manager);
		OperationalAccount alice = new NameOnlyOperationalAccount("alice", "secret");
		server.addAccount(manager, alice);
		try {
			// manager holds only B1, so a reservation for B2 must be refused.
			server.addReservation(manager, reservation(alice, "h", "B2"));
			fail("reservation without permission accepted");
		} catch (PermissionException e) {
			// expected
		}
		// Both host here and b1 below are null; the reservation goes straight into the client's
		// own list, not through the server, and forbids closing.
		Reservation r = reservation(alice, null, "B1");
		r.setAllowClose(false);
		MemoryClientApi client = new MemoryClientApi(server);
		client.getReservations().add(r);

		Resource b1 = new Resource("B1", null);
		OperationalAccount bob = new NameOnlyOperationalAccount("bob", "");
		// alice may open B1 but not close it, and bob holds no reservation for it.
		assertEquals(REQUEST_OUTCOME.ACCEPTED, client.canOpen(b1, alice));
		assertEquals(REQUEST_OUTCOME.NO_PERMISSION, client.canClose(b1, alice));
		assertEquals(REQUEST_OUTCOME.NO_PERMISSION, client.canOpen(b1, bob));
		// Blocking also needs a reservation.
		assertEquals(REQUEST_OUTCOME.NO_PERMISSION, client.block(b1, bob, null));
		assertEquals(REQUEST_OUTCOME.ACCEPTED, client.block(b1, alice, null));
		// While alice's block stands, bob is told BLOCKED_BY_OTHER even without a reservation, so
		// the block check comes before the permission check.
		assertEquals(REQUEST_OUTCOME.BLOCKED_BY_OTHER, client.canOpen(b1, bob));
		// unblock takes an iterator of resources and returns an iterator, which is empty here
		// after alice lifts her own block.
		assertFalse(client.unblock(Collections.singletonList(b1).iterator(), alice).hasNext());
		// With the block gone, bob gets NO_PERMISSION again.
		assertEquals(REQUEST_OUTCOME.NO_PERMISSION, client.canOpen(b1, bob));
	}
}
