/*
 * Checks that DumploadMirrorBldg776 starts dumpload load1 and copies the power of switchboard
 * 776-1 into its setpoint. setUp serves a simulated dumpload over RMI on 1099 and a substation for
 * 776-1 whose power and read delay each test sets. The mirror's main runs inside a dedicated
 * thread group. Because of that, tearDown can interrupt every mirror thread before it shuts the
 * servers down.
 */
package zallaro.syslab.control.demo.loadsim;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIServer;
import zallaro.syslab.test.SimulatedUnits;
import zallaro.syslab.control.demo.battbalance.FakeSubstation;
import zallaro.syslab.hw.pollserver.load.SolidStateDumploadPollServer;
import zallaro.syslab.hw.virtualdevice.SolidStateDumploadVirtualDevice;

/**
 * DumploadMirrorBldg776 starts the dumpload load1 and mirrors the power measured at
 * switchboard 776-1 to it, both on loopback.
 */
public class DumploadMirrorBldg776Test {
	/**
	 * Threads that main starts inherit this group, and that inheritance lets tearDown reach them
	 * with one interrupt.
	 */
	private final ThreadGroup group = new ThreadGroup("mirror");
	private SolidStateDumploadPollServer load;
	private GenericLoadRMIServer loadServer;
	private FakeSubstation substation;

	@Before
	public void setUp() throws Exception {
		// Set before main runs, so the mirror reaches the load on loopback.
		System.setProperty("syslab.load.host", "127.0.0.1");
		SimulatedUnits.proxy();
		load = new SolidStateDumploadPollServer("conf/simnode/hardware.xml");
		load.start();
		loadServer = new GenericLoadRMIServer(SimulatedUnits.find(SolidStateDumploadVirtualDevice.class, "dumpload1"),
				"typebased_RMI_Load", "load1", 1099);
		substation = FakeSubstation.serve("syslab-30", "776-1");
	}

	@After
	public void tearDown() throws Exception {
		group.interrupt();
		// The pause gives the interrupted mirror threads time to leave before their servers go
		// away.
		Thread.sleep(200);
		loadServer.shutdown();
		load.stop();
		SimulatedUnits.proxy().unregisterVirtualDevice(SimulatedUnits.find(SolidStateDumploadVirtualDevice.class, "dumpload1"));
		substation.close();
	}

	@Test(timeout = 20000)
	public void loadIsStartedAndFollowsTheMeasuredPower() throws Exception {
		substation.power = 7.5;
		startMirror();
		awaitSetpoint(7.5);
		assertTrue(load.isRunning().value);
		substation.power = 12.25;
		awaitSetpoint(12.25);
	}

	@Test(timeout = 20000)
	public void mirrorGoesOnAfterAReadThatTakesLongerThanTheStep() throws Exception {
		substation.power = 7.5;
		// A 1500 ms read, longer than the mirror's step, must not stop the loop. The second
		// setpoint after delay returns to 0 proves that.
		substation.delay = 1500;
		startMirror();
		awaitSetpoint(7.5);
		substation.delay = 0;
		Thread.sleep(3000);
		substation.power = 12.25;
		awaitSetpoint(12.25);
	}

	/** Runs the mirror's main in the test's thread group; it returns once the mirror runs. */
	private void startMirror() throws InterruptedException {
		Thread main = new Thread(group, () -> DumploadMirrorBldg776.main(new String[0]));
		main.start();
		main.join();
	}

	private void awaitSetpoint(double kW) throws InterruptedException {
		// Compares exactly, so the mirror must pass the measured value through unchanged. Only the
		// test timeout ends a wait that never matches.
		while (load.getPSetpoint().value != kW)
			Thread.sleep(100);
	}
}
