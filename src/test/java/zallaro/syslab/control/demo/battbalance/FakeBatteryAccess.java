package zallaro.syslab.control.demo.battbalance;

import java.util.concurrent.BlockingQueue;

/**
 * Gives tests outside this package the {@link FakeBattery} with a fixed SOC.
 */
public class FakeBatteryAccess implements AutoCloseable {
	private final FakeBattery battery;

	private FakeBatteryAccess(FakeBattery battery) {
		this.battery = battery;
	}

	/**
	 * Starts the battery on port 1099 with the given SOC. Close it to stop the server and
	 * unregister batt1.
	 */
	public static FakeBatteryAccess serve(double soc) throws Exception {
		FakeBattery b = FakeBattery.serve();
		b.soc = soc;
		return new FakeBatteryAccess(b);
	}

	/** The power setpoints the battery got, in order. */
	public BlockingQueue<Double> setpoints() {
		return battery.setpoints;
	}

	@Override
	public void close() {
		battery.close();
	}
}
