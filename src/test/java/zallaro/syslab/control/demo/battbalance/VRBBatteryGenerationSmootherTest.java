package zallaro.syslab.control.demo.battbalance;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * VRBBatteryGenerationSmoother "Sunny 5" fills the PV output of switchboard 715-2 up to 5 kW
 * with the battery, and switches to a fixed discharge/charge band near full/empty state of charge.
 */
public class VRBBatteryGenerationSmootherTest {
	/**
	 * Threads that main starts inherit this group, so tearDown can interrupt the whole control
	 * loop.
	 */
	private final ThreadGroup group = new ThreadGroup("smoother");
	private FakeBattery battery;
	private FakeSubstation substation;

	@Before
	public void setUp() throws Exception {
		battery = FakeBattery.serve();
		substation = FakeSubstation.serve();
	}

	@After
	public void tearDown() throws Exception {
		group.interrupt();
		// Gives the interrupted threads time to stop before their servers close.
		Thread.sleep(300);
		battery.close();
		substation.close();
	}

	/** The next setpoint sent after the state was changed. */
	private double nextSetpoint() throws InterruptedException {
		// One setpoint is skipped because it may have been computed before the state changed. If
		// none arrives within 5 s, poll returns null and unboxing it throws.
		battery.setpoints.clear();
		battery.setpoints.poll(5, TimeUnit.SECONDS);
		return battery.setpoints.poll(5, TimeUnit.SECONDS);
	}

	@Test(timeout = 30000)
	public void batteryMakesUpTheGapToTheSetpointWithHysteresisOnSOC() throws Exception {
		substation.power = 3.0;
		battery.soc = 50.0;
		Thread main = new Thread(group, () -> VRBBatteryGenerationSmoother.main(new String[] { "Sunny", "5" }));
		main.start();
		// main returns once control runs. The setpoints keep coming from threads of the group.
		main.join();
		assertEquals(2.0, nextSetpoint(), 1e-9);
		// full: discharge |5 - 3| + 2, and keep doing so until the SOC is below 90 again
		battery.soc = 96.0;
		assertEquals(4.0, nextSetpoint(), 1e-9);
		// 92 is still above 90, so the full-SOC discharge of 4 kW holds.
		battery.soc = 92.0;
		assertEquals(4.0, nextSetpoint(), 1e-9);
		battery.soc = 80.0;
		assertEquals(2.0, nextSetpoint(), 1e-9);
		// empty: charge -(|5 - 3| + 2)
		battery.soc = 4.0;
		assertEquals(-4.0, nextSetpoint(), 1e-9);
		substation.power = 30.0;
		// The gap gives -(|5 - 30| + 2) = -27, but the expected setpoint is limited to -15.
		assertEquals(-15.0, nextSetpoint(), 1e-9);
	}
}
