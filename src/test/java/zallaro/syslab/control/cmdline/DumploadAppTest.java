/*
 * Each test runs the dumpload command-line program against a simulated solid-state dumpload built
 * from conf/simnode/hardware.xml, whose virtual device is published over the type-based RMI
 * server, and checks the result on the poll server itself. tearDown undoes setUp in reverse order:
 * RMI server, poll server, then the device registration.
 */
package zallaro.syslab.control.cmdline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIServer;
import zallaro.syslab.test.SimulatedUnits;
import zallaro.syslab.hw.pollserver.load.SolidStateDumploadPollServer;
import zallaro.syslab.hw.virtualdevice.SolidStateDumploadVirtualDevice;

/**
 * DumploadApp sets the power of the simulated dumpload of conf/simnode, served by the
 * type-based RMI server on 127.0.0.1:1099 under the unit name given on the command line.
 */
public class DumploadAppTest {
	private SolidStateDumploadPollServer ps;
	private GenericLoadRMIServer server;

	@Before
	public void setUp() throws Exception {
		// Called before the poll server is built, so the shared simulated-unit proxy exists when
		// dumpload1's virtual device is looked up for the RMI server.
		SimulatedUnits.proxy();
		ps = new SolidStateDumploadPollServer("conf/simnode/hardware.xml");
		ps.start();
		server = new GenericLoadRMIServer(SimulatedUnits.find(SolidStateDumploadVirtualDevice.class, "dumpload1"),
				"typebased_RMI_Load", "dumpload1", 1099);
	}

	@After
	public void tearDown() {
		server.shutdown();
		ps.stop();
		// Removes dumpload1 from the shared proxy, which lives on past this test.
		SimulatedUnits.proxy().unregisterVirtualDevice(SimulatedUnits.find(SolidStateDumploadVirtualDevice.class, "dumpload1"));
	}

	@Test(timeout = 20000)
	public void setPowerStartsTheUnitNamedOnTheCommandLineAndSetsItsPower() throws Exception {
		// The unit must be stopped at the start, or the check after the -sp run would not show
		// that this command started it.
		assertTrue(!ps.isRunning().value);
		new DumploadApp(new String[] { "127.0.0.1", "dumpload1", "-sp", "12.5" });
		assertTrue(ps.isRunning().value);
		assertEquals(12.5, ps.getPSetpoint().value, 0.0);
		// -ex stops the unit again, which the poll server's running flag then shows.
		new DumploadApp(new String[] { "127.0.0.1", "dumpload1", "-ex" });
		assertTrue(!ps.isRunning().value);
	}
}
