package zallaro.syslab.util.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.AccessControlException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIServer;
import zallaro.syslab.hw.pollserver.substation.StandardSubstationPollServer;
import zallaro.syslab.hw.virtualdevice.SubstationVirtualDevice;
import zallaro.syslab.platform.accesscontrol.AccessControl;
import zallaro.syslab.platform.accesscontrol.SHA1Impl;
import zallaro.syslab.platform.accesscontrol.api.ManagementAccount;
import zallaro.syslab.platform.accesscontrol.api.OperationalAccount;
import zallaro.syslab.platform.accesscontrol.api.Reservation;
import zallaro.syslab.platform.accesscontrol.api.Resource;
import zallaro.syslab.platform.accesscontrol.common.NameOnlyOperationalAccount;
import zallaro.syslab.platform.accesscontrol.memory.MemoryBackedServer;
import zallaro.syslab.platform.accesscontrol.memory.MemoryClientApi;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;
import zallaro.syslab.test.LoopbackHostsJvm;
import zallaro.syslab.test.SimulatedUnits;

/**
 * TestSwitchboard's breaker test on switchboard 117-4, run as its own program in a child JVM
 * whose hosts file (-Djdk.net.hosts.file) maps the lab host syslab-11 to 127.0.0.1. It reaches the
 * type-based RMI server on 127.0.0.1:1099 over the simulated substation of conf/syslab-11, with
 * breaker access granted to its placeholder user by a memory-backed access control.
 */
public class TestSwitchboardTest {

	private static final String USER = "USERNAME_PLACEHOLDER";

	private DeviceProxyImpl proxy;
	private StandardSubstationPollServer ps;
	private StandardSubstationRMIServer server;

	/** The simulated substation of conf/syslab-11, and switchboard 117-4 served on 127.0.0.1:1099. */
	@Before
	public void startSwitchboard() throws Exception {
		// The proxy is kept so that @After can unregister the virtual devices.
		proxy = SimulatedUnits.proxy();
		ps = new StandardSubstationPollServer(SimulatedUnits.simulatedConfig("conf/syslab-11/hardware.xml"));
		ps.start();
		SubstationVirtualDevice vd = SimulatedUnits.find(SubstationVirtualDevice.class, "117-4");
		server = new StandardSubstationRMIServer(vd, "typebased_RMI_Substation", "117-4", 1099);
	}

	@After
	public void stopSwitchboard() throws Exception {
		// Teardown undoes setup in reverse order. It unregisters every SubstationVirtualDevice,
		// not only 117-4, so the next @Before starts with none registered.
		server.shutdown();
		ps.stop();
		for (SubstationVirtualDevice s : ServiceLocator.GetInstance().GetServicesInheritingFrom(
				SubstationVirtualDevice.class.getName(), SubstationVirtualDevice.class))
			proxy.unregisterVirtualDevice(s);
	}

	/**
	 * The timeout also bounds the blocking read of the child's output and the polling loop in
	 * grantBreakers.
	 */
	@Test(timeout = 60000)
	public void breakerTestPassesAgainstSimulatedSwitchboard() throws Exception {
		try {
			// Rights are granted before the child JVM starts, so its close and open calls pass the
			// server's access check.
			grantBreakers("Transformer", "EDISON3");
			// the lab's switchboard nodes named in Swb*
			Process p = LoopbackHostsJvm.builder("syslab-01 syslab-09 syslab-11 syslab-26", new String[0],
					TestSwitchboard.class, "117-4", "breakers").redirectErrorStream(true).start();
			// The merged stdout and stderr are read to the end before waitFor. This keeps the
			// child from blocking on a full pipe and puts any stack trace into out.
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			// The child's output is the assertion message, so a failure shows what the child
			// printed.
			assertEquals(out, 0, p.waitFor());
			// both breakers were closed and opened again, each confirmed by reading it back
			assertTrue(out, out.contains("  - Opening EDISON3\nTest completed."));
			// A printed exception fails the test even when the child exits with 0.
			assertFalse(out, out.contains("Exception"));
		} finally {
			AccessControl.stop();
		}
	}

	/**
	 * No rights are granted here, and the other test stops AccessControl in its finally block.
	 */
	@Test(timeout = 60000)
	public void breakerCloseWithoutRightsIsRefusedAsAccessDenial() throws Exception {
		// no access control runs on this node, so nobody may close a breaker
		StandardSubstationRMIClient client = new StandardSubstationRMIClient();
		// These match the host, port and names bound in startSwitchboard.
		client.setTransportDetails(new RMITransportDetails("127.0.0.1", 1099, "typebased_RMI_Substation", "117-4"));
		try {
			client.closeBreaker(0, 0);
			fail("closing without rights must be refused");
		} catch (AccessControlException expected) {
			assertEquals("NO_PERMISSION", expected.getMessage());
		}
		client.stop();
	}

	/**
	 * Starts AccessControl and, once its first synchronisation (with the PostgreSQL server of the
	 * defaults, usually unreachable here) is over, gives it a memory client whose server lets the
	 * placeholder user open and close the breakers.
	 */
	private static void grantBreakers(String... breakers) throws Exception {
		// The same host name is used to create AccessControl and to name the resources, so the
		// reservation applies to this node.
		String host = InetAddress.getLocalHost().getHostName();
		AccessControl ac = AccessControl.createInstance(host, 3600);
		Field thread = AccessControl.class.getDeclaredField("thread");
		thread.setAccessible(true);
		// Polls every 20 ms. If the thread never reaches TIMED_WAITING this never ends, and only
		// the test timeout stops it.
		while (((Thread) thread.get(ac)).getState() != Thread.State.TIMED_WAITING)
			Thread.sleep(20);
		MemoryBackedServer server = new MemoryBackedServer();
		ManagementAccount root = (ManagementAccount) server.getAccount("root");
		OperationalAccount user = new NameOnlyOperationalAccount(USER, SHA1Impl.encode("PASSWORD_PLACEHOLDER"));
		server.addAccount(root, user);
		Set<Resource> resources = new HashSet<Resource>();
		for (String b : breakers)
			resources.add(new Resource(b, host));
		long now = System.currentTimeMillis();
		// The window runs from one hour before now to one hour after, so it covers the whole test
		// run. All seven flags are set.
		server.addReservation(root, new Reservation(user, new Date(now - 3600000), new Date(now + 3600000),
				new boolean[] { true, true, true, true, true, true, true }, resources));
		MemoryClientApi client = new MemoryClientApi(server);
		// The client is synced before it is injected, so it already holds the reservation when
		// AccessControl first consults it.
		client.sync();
		// This writes the private field client directly, so renaming that field in AccessControl
		// breaks the test.
		Field f = AccessControl.class.getDeclaredField("client");
		f.setAccessible(true);
		f.set(ac, client);
	}
}
