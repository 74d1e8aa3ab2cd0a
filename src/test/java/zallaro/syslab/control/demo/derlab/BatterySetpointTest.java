package zallaro.syslab.control.demo.derlab;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

import zallaro.syslab.control.demo.battbalance.FakeBatteryAccess;

/**
 * J33: BatterySetpoint sends the zero setpoint to the battery on the given server.
 */
public class BatterySetpointTest {

	@Test(timeout = 20000)
	public void sendsZeroPowerToTheBattery() throws Exception {
		FakeBatteryAccess battery = FakeBatteryAccess.serve(50.0);
		try {
			new BatterySetpoint("batt1", "127.0.0.1");
			assertEquals(0.0, battery.setpoints().poll(5, TimeUnit.SECONDS), 0.0);
		} finally {
			battery.close();
		}
	}
}
