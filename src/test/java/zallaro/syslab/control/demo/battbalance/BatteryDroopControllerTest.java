package zallaro.syslab.control.demo.battbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * BatteryDroopController (droop 0.03, deadband 0.05 Hz) against the battery batt1 on
 * loopback: frequency steps beyond the deadband move the setpoint by 1 kW per 0.1 Hz against the
 * frequency change, and a nearly empty battery gets the fixed charging setpoint.
 */
public class BatteryDroopControllerTest {
	private final ThreadGroup group = new ThreadGroup("droop");
	/**
	 * The controller writes a dated CSV to the working directory. It is deleted afterwards only if
	 * it did not exist before the test.
	 */
	private final File csv = new File("batt-droop-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".csv");
	private boolean csvExisted;
	private FakeBattery battery;

	@Before
	public void setUp() throws Exception {
		csvExisted = csv.exists();
		battery = FakeBattery.serve();
	}

	@After
	public void tearDown() throws Exception {
		group.interrupt();
		// Gives the interrupted controller threads time to stop before the battery closes.
		Thread.sleep(200);
		battery.close();
		if (!csvExisted)
			csv.delete();
	}

	@Test(timeout = 20000)
	public void frequencyStepsBeyondTheDeadbandMoveThePowerSetpoint() throws Exception {
		Thread main = new Thread(group, () -> BatteryDroopController.main(new String[] { "-d", "0.03", "-db", "0.05" }));
		main.start();
		// main returns once its worker threads are running in the group.
		main.join();
		// Three reads give the controller a reference frequency before the first step.
		while (battery.frequencyReads < 3)
			Thread.sleep(20);
		battery.frequency = 50.1;
		// A 0.1 Hz rise beyond the deadband gives -1 kW.
		assertEquals(-1.0, battery.setpoints.poll(5, TimeUnit.SECONDS), 1e-9);
		battery.frequency = 50.12;
		// A 0.02 Hz change is inside the 0.05 Hz deadband, so no setpoint is sent.
		assertNull(battery.setpoints.poll(500, TimeUnit.MILLISECONDS));
		// measured -1 kW plus 2 kW for the 0.2 Hz drop from the last reference 50.1 Hz
		battery.frequency = 49.9;
		assertEquals(1.0, battery.setpoints.poll(5, TimeUnit.SECONDS), 1e-9);
		// near its limit: 14 kW measured plus 4 kW for the 0.4 Hz drop is held at 15 kW
		battery.p = 14.0;
		battery.frequency = 49.5;
		assertEquals(15.0, battery.setpoints.poll(5, TimeUnit.SECONDS), 1e-9);
		// A low state of charge gives the fixed charging setpoint, whatever the frequency.
		battery.soc = 0.5;
		assertEquals(-0.5, battery.setpoints.poll(5, TimeUnit.SECONDS), 1e-9);
	}
}
