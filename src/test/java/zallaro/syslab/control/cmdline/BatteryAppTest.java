/*
 * Runs BatteryApp's main against a served fake battery to read and to move the state of charge,
 * and against a simulated batt1 behind an RMI server for the power scan.
 */
package zallaro.syslab.control.cmdline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.Test;

import zallaro.syslab.comm.typebased.rmi.VRBBatteryRMIServer;
import zallaro.syslab.control.demo.battbalance.FakeBatteryAccess;
import zallaro.syslab.hw.pollserver.battery.FlowBatteryPollServer;
import zallaro.syslab.hw.virtualdevice.VRBBatteryVirtualDevice;
import zallaro.syslab.test.SimulatedUnits;

/**
 * BatteryApp -ps reads the state of charge of batt1 through BatteryOperations, and -sc sets
 * the power of the simulated battery of conf/syslab-12.
 */
public class BatteryAppTest {

	@Test(timeout = 20000)
	public void printStateShowsTheBatterySOC() throws Exception {
		FakeBatteryAccess battery = FakeBatteryAccess.serve(42.5);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The private static out stream is swapped by reflection so the printout can be searched,
		// and it is set back to System.out afterwards.
		Field out = BatteryApp.class.getDeclaredField("out");
		out.setAccessible(true);
		try {
			out.set(null, new PrintStream(buf, true));
			BatteryApp.main(new String[] { "-ps" });
		} finally {
			out.set(null, System.out);
			battery.close();
		}
		assertTrue(buf.toString(), buf.toString().contains("State of charge [%]:42.5"));
	}

	@Test(timeout = 20000)
	public void moveToTheCurrentSOCReturnsWithoutMovingTheBattery() throws Exception {
		// the idle battery reads the same SOC every time; its 20 readings take 10 s
		FakeBatteryAccess battery = FakeBatteryAccess.serve(42.5);
		try {
			BatteryApp.main(new String[] { "-ms", "42.5" });
		} finally {
			battery.close();
		}
		// An empty setpoint list shows that no power was sent when the target equals the current
		// 42.5 %.
		assertTrue(battery.setpoints().isEmpty());
	}

	@Test(timeout = 20000)
	public void powerScanSetsThePowerOfTheSimulatedBattery() throws Exception {
		System.setProperty("syslab.batt.host", "127.0.0.1");
		SimulatedUnits.proxy();
		FlowBatteryPollServer ps = new FlowBatteryPollServer(SimulatedUnits.simulatedConfig("conf/syslab-12/hardware.xml"));
		ps.start();
		VRBBatteryVirtualDevice vd = SimulatedUnits.find(VRBBatteryVirtualDevice.class, "batt1");
		VRBBatteryRMIServer server = new VRBBatteryRMIServer(vd, "typebased_RMI_Battery", "batt1", 1099);
		// The scan runs in its own thread because each of its steps is held for tens of seconds,
		// and the test waits only for the first step.
		Thread scan = new Thread(() -> BatteryApp.main(new String[] { "-sc" }));
		try {
			scan.start();
			// the scan's first step is -15 kW, held for 30 s
			for (int i = 0; i < 100 && ps.getACActivePower() != -15.0; i++)
				Thread.sleep(50);
			// The wait above lasts at most 100 times 50 ms, which is 5 s, after which exactly -15
			// kW must be seen.
			assertEquals(-15.0, ps.getACActivePower(), 0.0);
		} finally {
			// The scan thread is interrupted, then the RMI server and the poll server are stopped
			// and batt1 is unregistered from the shared proxy.
			scan.interrupt();
			server.shutdown();
			ps.stop();
			SimulatedUnits.proxy().unregisterVirtualDevice(vd);
		}
	}
}
