/*
 * Starts the meteo station poll server from a simulate-mode hardware configuration, looks up its
 * virtual device by the id meteo1 and reads values through it. Each test stops what it started and
 * unregisters the device in finally, so this happens even when an assertion fails. The third test
 * starts a bare serial worker and collects every uncaught thread exception for half a second.
 */
package zallaro.syslab.hw.pollserver.meteo;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.hw.virtualdevice.MeteoStationVirtualDevice;
import zallaro.syslab.test.SimulatedUnits;

/**
 * The meteo station of conf/syslab-13 in simulate mode answers through its virtual device with
 * values in each instrument type's simulated range, without a serial worker; a serial worker
 * whose port cannot be opened starts without a failing thread.
 */
public class MeteoStationPollServerTest {

	@Test(timeout = 15000)
	public void simulatedStationAnswersInRange() throws Exception {
		DeviceProxyImpl proxy = SimulatedUnits.proxy();
		MeteoStationPollServer ps = new MeteoStationPollServer(SimulatedUnits.simulatedConfig("conf/syslab-13/hardware.xml"));
		MeteoStationVirtualDevice vd = SimulatedUnits.find(MeteoStationVirtualDevice.class, "meteo1");
		ps.start();
		try {
			// temperature in (5, 10), wind speed in (2, 7)
			assertEquals(7.5, vd.getAirTemperature("temp1").value, 2.5);
			// With a delta of 2.5 each check accepts exactly the stated range: 7.5 ± 2.5 is 5 to
			// 10, and 4.5 ± 2.5 is 2 to 7.
			assertEquals(4.5, vd.getWindSpeed("wspd1").value, 2.5);
		} finally {
			ps.stop();
			proxy.unregisterVirtualDevice(vd);
		}
	}

	@Test(timeout = 15000)
	public void instrumentTypeIsFoundWhateverItsCase() throws Exception {
		DeviceProxyImpl proxy = SimulatedUnits.proxy();
		Path hw = Paths.get(SimulatedUnits.simulatedConfig("conf/syslab-13/hardware.xml"));
		// Only the temperature instrument's type attribute is capitalised, and the file is
		// rewritten in place before the poll server parses it, so a reading that still comes back
		// shows the type is matched regardless of case.
		Files.write(hw, new String(Files.readAllBytes(hw), StandardCharsets.UTF_8)
				.replace("type=\"temperature\"", "type=\"Temperature\"").getBytes(StandardCharsets.UTF_8));
		MeteoStationPollServer ps = new MeteoStationPollServer(hw.toString());
		MeteoStationVirtualDevice vd = SimulatedUnits.find(MeteoStationVirtualDevice.class, "meteo1");
		ps.start();
		try {
			assertEquals(7.5, vd.getAirTemperature("temp1").value, 2.5);
		} finally {
			ps.stop();
			proxy.unregisterVirtualDevice(vd);
		}
	}

	@Test(timeout = 15000)
	public void workerWithoutItsPortStartsNoFailingThread() throws Exception {
		List<Throwable> failures = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler receives exceptions that escape any thread lacking its own handler,
		// so dying worker threads land in the list, which tolerates their writes while the test
		// reads it; the previous handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> failures.add(e));
		MeteoStationPollServerWorker worker = new MeteoStationPollServerWorker("/tmp/ttyMeteoNone");
		try {
			worker.start();
			// Gives the worker's threads half a second to fail before the list is checked.
			Thread.sleep(500);
			assertEquals(List.of(), failures);
		} finally {
			worker.stop();
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}
}
