package zallaro.syslab.control.demo.handson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import zallaro.syslab.comm.typebased.rmi.SteppedDumploadRMIServer;
import zallaro.syslab.test.SimulatedUnits;
import zallaro.syslab.hw.pollserver.load.SolidStateDumploadPollServer;
import zallaro.syslab.hw.virtualdevice.SolidStateDumploadVirtualDevice;
import zallaro.syslab.test.LoopbackHostsJvm;

/**
 * The hands-on workshop's DumploadConnector, run as its own program in a child JVM whose hosts
 * file (-Djdk.net.hosts.file) maps the lab node syslab-05 to 127.0.0.1. It reaches the type-based
 * stepped-dumpload RMI server on 127.0.0.1:1099 (unit load1) over the simulated dumpload of
 * conf/simnode and prints its ratings. The simulated poll server has no step of its own (its
 * getPStep asks the hardware thread, which simulation does not start), so the test gives it the
 * hardware's smallest step.
 */
public class DumploadConnectorTest {

	@Test(timeout = 60000)
	public void connectorReadsRatingsOfTheSimulatedDumpload() throws Exception {
		SimulatedUnits.proxy();
		// getPStep is fixed at 0.42 kW, so the printed number of steps can be worked out here.
		SolidStateDumploadPollServer ps = new SolidStateDumploadPollServer("conf/simnode/hardware.xml") {
			@Override
			public double getPStep() {
				return 0.42;
			}
		};
		ps.start();
		SolidStateDumploadVirtualDevice vd = SimulatedUnits.find(SolidStateDumploadVirtualDevice.class, "dumpload1");
		// The RMI unit is load1, while the device name in the config is dumpload1.
		SteppedDumploadRMIServer server = new SteppedDumploadRMIServer(vd, "typebased_RMI_Dumpload", "load1", 1099);
		try {
			Process p = LoopbackHostsJvm.builder("syslab-05", new String[0], DumploadConnector.class)
					.redirectErrorStream(true).start();
			// The output is read to its end before waitFor, so the child cannot stall on a full
			// pipe.
			String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertEquals(out, 0, p.waitFor());
			assertTrue(out, out.contains("connected!"));
			assertTrue(out, out.contains("rated power: " + vd.getRatedP()));
			// Both sides use the same double division and string conversion, so the text must
			// match exactly.
			assertTrue(out, out.contains("# steps: " + vd.getRatedP() / 0.42));
			assertTrue(out, out.contains("active power: "));
			assertFalse(out, out.contains("Exception"));
		} finally {
			// Stops and unregisters dumpload1, so a later test can register it again.
			server.stop();
			ps.stop();
			SimulatedUnits.proxy().unregisterVirtualDevice(vd);
		}
	}
}
