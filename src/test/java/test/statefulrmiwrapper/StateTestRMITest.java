/*
 * Runs a StateTestServer over a device that records session IDs, with StateTestClient instances
 * connected to it over RMI on loopback. setUp builds a fresh device and server for each test, and
 * tearDown stops the server unless a test has already stopped it and set the field to null. The
 * tests cover the call round trip, that a client fails before it has transport details and after
 * it is stopped, that two clients get different session IDs, and that StateTestCycle.main starts
 * exactly one polling thread.
 */
package test.statefulrmiwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMITransportDetails;

/**
 * The StateTestServer/StateTestClient pair over RMIServerBase/RMIClientBase on loopback
 * (registry port 1099, names a::b::c, as StateTestCycle uses them).
 */
public class StateTestRMITest {

	/** Records the session IDs the server hands to authenticate. */
	private static class SessionDevice extends StateTestVirtualDevice {
		/**
		 * Filled in call order, so index 0 is the first client to authenticate and index 1 the
		 * second.
		 */
		final List<UUID> sessions = new ArrayList<UUID>();

		@Override
		public boolean authenticate(UUID sessionId, String userName, String userPassword) {
			sessions.add(sessionId);
			// Only the user name is checked: "u" is accepted with any password.
			return "u".equals(userName);
		}
	}

	private static final RMITransportDetails DETAILS = new RMITransportDetails("127.0.0.1", 1099, "a", "c");

	private SessionDevice vd;
	private StateTestServer server;

	@Before
	public void setUp() throws Exception {
		// Set before the server is built, so the stubs it exports carry the loopback address.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		vd = new SessionDevice();
		server = new StateTestServer(vd);
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void roundTripAndLifecycle() throws Exception {
		StateTestClient client = new StateTestClient();
		try {
			client.getTestValue();
			fail("no server set yet");
		} catch (MissingResourceException expected) {
		}
		client.setTransportDetails(DETAILS);
		assertEquals(42, client.getTestValue());
		assertEquals("a::b::c", server.getCanonicalName());
		assertEquals("c", server.getName());

		client.stop();
		try {
			client.getTestValue();
			fail("client stopped");
		} catch (MissingResourceException expected) {
		}

		server.stop();
		// Cleared so that tearDown does not stop the server a second time.
		server = null;
		try {
			// With the name unbound, a new client fails while connecting, before any call is made.
			new StateTestClient().setTransportDetails(DETAILS);
			fail("server unbound");
		} catch (CommunicationException expected) {
		}
	}

	@Test
	public void eachConnectionHasItsOwnSession() throws Exception {
		StateTestClient c1 = new StateTestClient();
		StateTestClient c2 = new StateTestClient();
		c1.setTransportDetails(DETAILS);
		c2.setTransportDetails(DETAILS);
		assertTrue(c1.authenticate("u", "p"));
		assertTrue(c2.authenticate("u", "p"));
		// Two connections give two authenticate calls on the one shared device.
		assertEquals(2, vd.sessions.size());
		assertNotNull(vd.sessions.get(0));
		assertNotEquals(vd.sessions.get(0), vd.sessions.get(1));
	}

	@Test
	public void cycleMainPollsOnOneThread() throws Exception {
		StateTestCycle.main(new String[0]);
		Thread.sleep(300);
		List<Thread> pollers = new ArrayList<Thread>();
		// Collects every thread that has StateTestCycle's run method on its stack at this moment.
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement el : e.getValue())
				if (el.getClassName().equals(StateTestCycle.class.getName()) && el.getMethodName().equals("run"))
					pollers.add(e.getKey());
		// Interrupted and given up to 2 s each before the count is asserted, so the pollers are
		// asked to stop even when the count is wrong.
		for (Thread t : pollers) {
			t.interrupt();
			t.join(2000);
		}
		assertEquals(1, pollers.size());
	}
}
