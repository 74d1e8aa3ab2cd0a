/*
 * Tests two derlab programs against simulated units on loopback. The battery test serves batt1 at
 * SOC 50 and waits up to 5 s for its first setpoint. The Gridsetup test starts the switchboard
 * poll servers of three nodes, publishes four switchboards over RMI and runs Gridsetup in a child
 * JVM, judging it only by its combined output. Both tests clean up in finally blocks, so a failed
 * assertion still shuts the RMI servers down and clears the proxy's registrations.
 */
package zallaro.syslab.control.demo.derlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIServer;
import zallaro.syslab.control.demo.battbalance.FakeBatteryAccess;
import zallaro.syslab.hw.pollserver.substation.StandardSubstationPollServer;
import zallaro.syslab.hw.virtualdevice.SubstationVirtualDevice;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;
import zallaro.syslab.test.LoopbackHostsJvm;
import zallaro.syslab.test.SimulatedUnits;

/**
 * BatterySetpoint sends the zero setpoint to the battery on the given server; Gridsetup, run as
 * its own program, is refused by simulated switchboards whose node runs no access control.
 */
public class BatterySetpointTest {

	@Test(timeout = 20000)
	public void sendsZeroPowerToTheBattery() throws Exception {
		FakeBatteryAccess battery = FakeBatteryAccess.serve(50.0);
		try {
			new BatterySetpoint("batt1", "127.0.0.1");
			// Polls with a timeout because the setpoint arrives through the RMI server rather than
			// on this thread.
			assertEquals(0.0, battery.setpoints().poll(5, TimeUnit.SECONDS), 0.0);
		} finally {
			battery.close();
		}
	}

	@Test(timeout = 60000)
	public void gridsetupIsRefusedWithoutAccessControl() throws Exception {
		DeviceProxyImpl proxy = SimulatedUnits.proxy();
		List<StandardSubstationPollServer> pss = new ArrayList<StandardSubstationPollServer>();
		List<StandardSubstationRMIServer> servers = new ArrayList<StandardSubstationRMIServer>();
		try {
			// Each node's hardware file supplies its own switchboards to the shared proxy, where
			// the four units below are looked up.
			for (String node : new String[] { "01", "09", "11" }) {
				pss.add(new StandardSubstationPollServer(SimulatedUnits.simulatedConfig("conf/syslab-" + node + "/hardware.xml")));
				pss.get(pss.size() - 1).start();
			}
			// All four are published on registry port 1099, each under its own unit name.
			for (String unit : new String[] { "319-2", "319-3", "715-2", "117-2" })
				servers.add(new StandardSubstationRMIServer(SimulatedUnits.find(SubstationVirtualDevice.class, unit),
						"typebased_RMI_Substation", unit, 1099));
			Process p = LoopbackHostsJvm.builder("syslab-01 syslab-09 syslab-11", new String[0], Gridsetup.class, "S1close")
					.redirectErrorStream(true).start();
			// Reading all output before waitFor keeps the child from blocking on a full pipe;
			// readAllBytes returns once the child closes its output.
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			p.waitFor();
			// the login is refused, and so is the first breaker it closes
			assertTrue(out, out.contains("java.security.AccessControlException: NO_PERMISSION"));
			// The refusal must not be followed by a NullPointerException anywhere in the output.
			assertFalse(out, out.contains("NullPointerException"));
		} finally {
			for (StandardSubstationRMIServer server : servers)
				server.shutdown();
			for (StandardSubstationPollServer ps : pss)
				ps.stop();
			// Unregisters every SubstationVirtualDevice the service locator returns, not only the
			// four that were published.
			for (SubstationVirtualDevice s : ServiceLocator.GetInstance().GetServicesInheritingFrom(
					SubstationVirtualDevice.class.getName(), SubstationVirtualDevice.class))
				proxy.unregisterVirtualDevice(s);
		}
	}
}
