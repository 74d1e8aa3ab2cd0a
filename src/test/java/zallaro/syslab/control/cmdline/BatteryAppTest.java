package zallaro.syslab.control.cmdline;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import zallaro.syslab.control.demo.battbalance.FakeBatteryAccess;

/**
 * J32: BatteryApp -ps reads the state of charge of batt1 through BatteryOperations.
 */
public class BatteryAppTest {

	@Test(timeout = 20000)
	public void printStateShowsTheBatterySOC() throws Exception {
		FakeBatteryAccess battery = FakeBatteryAccess.serve(42.5);
		PrintStream stdout = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			// BatteryApp keeps the System.out it finds when it is loaded
			System.setOut(new PrintStream(buf, true));
			BatteryApp.main(new String[] { "-ps" });
		} finally {
			System.setOut(stdout);
			battery.close();
		}
		assertTrue(buf.toString(), buf.toString().contains("State of charge [%]:42.5"));
	}
}
