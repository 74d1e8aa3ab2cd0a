/*
 * Runs an aggregator and two units with fixed figures in this JVM and checks how a consumption
 * goal entered through either control point is split over the units. setUp starts all agents in
 * one thread group, waits until the aggregator counts both devices, and only then starts the
 * telnet and web control points. Each unit stores the last signal it gets in the shared map under
 * its name, and the tests read that map after the control point has answered OK.
 */
package zallaro.syslab.control.controllabledemand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An aggregator (own registry on 10002) with two clients published through CDHelper, driven
 * through the telnet control point (10001) and the web control point (10003).
 */
public class CDAggregatorTest {
	/**
	 * Interrupted in tearDown to stop the aggregator and helper threads started in it.
	 */
	private static final ThreadGroup group = new ThreadGroup("cd");
	/**
	 * Concurrent because the units store signals on threads other than the test thread that reads
	 * them.
	 */
	private static final Map<String, ControllableDemandSignal> signals = new ConcurrentHashMap<>();
	private static CDWebControlPoint web;

	/** A unit with fixed figures that records the signal it gets. */
	private static ControllableDemandAPIPlain unit(final String name, final double opt, final double max, final double min) {
		return new ControllableDemandAPIPlain() {
			public ControllableDemandData getControllableDemandData(ControllableDemandDataRequest cddr) {
				// Reports the same figures for every request; the third to fifth arguments are the
				// optimum, maximum and minimum that the aggregator sums.
				return new ControllableDemandData(cddr.getTimestamp(), cddr.getDuration(), opt, max, min, false, 0, opt, 0, 1);
			}

			public void setControllableDemandSignal(ControllableDemandSignal cds) {
				signals.put(name, cds);
			}
		};
	}

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		new Thread(group, new CDAggregator("aggregator", null, true)).start();
		new Thread(group, new CDHelper(unit("unit1", 40, 40, 0), "unit1", "aggregator")).start();
		new Thread(group, new CDHelper(unit("unit2", 50, 100, 20), "unit2", "aggregator")).start();
		// wait until both units have subscribed
		ControllableDemandAPI agg = (ControllableDemandAPI) CDUtils.lookupObjectWithRetry("aggregator");
		// With units (40, 40, 0) and (50, 100, 20), the aggregate is 90/140/20 Wh once both have
		// subscribed, as the telnet test checks; polling the device count avoids racing the
		// helpers' subscription.
		while (agg.getControllableDemandData(new ControllableDemandDataRequest(0, 180)).getNumberOfDevices() < 2)
			Thread.sleep(100);
		Thread telnet = new Thread(new CDTelnetControlPoint("aggregator"));
		telnet.setDaemon(true); // it never leaves accept()
		telnet.start();
		web = CDWebControlPoint.serve("aggregator");
	}

	@AfterClass
	public static void tearDown() {
		web.stop();
		group.interrupt();
	}

	@Test(timeout = 20000)
	public void telnetGoalIsSplitOverUnitsInProportionToTheirHeadroom() throws Exception {
		Socket socket = null;
		// Retries until the telnet control point thread has bound its port.
		for (int i = 0; socket == null; i++) {
			try {
				socket = new Socket("127.0.0.1", CDConstants.CD_TELNET_CONTROL_POINT_PORT);
			} catch (java.net.ConnectException e) {
				Thread.sleep(100);
			}
		}
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			// Skips the first line the control point sends; the second carries the aggregated
			// data.
			in.readLine();
			String data = in.readLine();
			assertTrue(data, data.startsWith("Controllable demand data: optimalEnergyConsumption=90.0 Wh, maximumEnergyConsumption=140.0 Wh, minimumEnergyConsumption=20.0 Wh"));
			assertTrue(data, data.contains("numberOfDevices=2"));
			out.println("60");
			assertEquals("> OK", in.readLine());
			// 30 Wh below the optimum, split 40:30 over the units' downward headroom
			assertEquals(40 - 30 * 40 / 70.0, signals.get("unit1").getEnergyConsumptionGoal(), 1e-9);
			// Worked: unit1 gets 40 - 30*40/70 = 22.857 and unit2 gets 50 - 30*30/70 = 37.143,
			// which add up to the goal of 60.
			assertEquals(50 - 30 * 30 / 70.0, signals.get("unit2").getEnergyConsumptionGoal(), 1e-9);
			assertEquals(180, signals.get("unit2").getDuration());
			// 141 is 1 Wh above the aggregated maximum of 140, so the goal is refused.
			out.println("141");
			assertEquals("> Out of range", in.readLine());
		} finally {
			socket.close();
		}
	}

	@Test(timeout = 20000)
	public void webGoalAboveOptimumGoesToTheUnitWithUpwardHeadroom() throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:"
				+ CDWebControlPoint.CD_WEB_CONTROL_POINT_PORT + "/?goal=120").openConnection();
		assertEquals(200, con.getResponseCode());
		// The \A delimiter makes next() return the whole response body as one token.
		String page = new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(page, page.contains("<p>OK</p>"));
		// unit1 has no headroom above its optimum, so unit2 takes all 30 Wh
		assertEquals(40.0, signals.get("unit1").getEnergyConsumptionGoal(), 1e-9);
		// 120 is 30 Wh above the optimum of 90; unit2's upward headroom of 100 - 50 = 50 Wh covers
		// it, so 50 + 30 = 80.
		assertEquals(80.0, signals.get("unit2").getEnergyConsumptionGoal(), 1e-9);
	}
}
