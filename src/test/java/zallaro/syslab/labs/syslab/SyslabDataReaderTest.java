/*
 * Starts a whole node in a separate JVM with the test software configuration and waits for its
 * readiness line in the log. The data reader API is then checked against it. Two component reader
 * test classes run through JUnitCore, all measurements of the PV unit are read, a frequency comes
 * from the dumpload, and the PV unit's name and rated power are read over RMI. The node is started
 * once for the class and destroyed after all tests.
 */
package zallaro.syslab.labs.syslab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import test.components.DEIFDieselGensetDataReaderTest;
import test.components.PVDataReaderTest;
import zallaro.syslab.comm.typebased.rmi.PVSystemRMIClient;
import zallaro.syslab.db.datareader.DataReader;
import zallaro.syslab.db.datareader.GenericLoadDataReader;
import zallaro.syslab.model.MeasurementItem;
import zallaro.syslab.model.MeasurementName;
import zallaro.syslab.model.MeasurementType;
import zallaro.syslab.platform.ApplicationServer;

/**
 * The data reader API against the simulated node of conf/software.xml.syslab-test
 * (a genset "genset-test", a PV inverter "pv-test" and a dumpload "dumpload1" on the RMI registry
 * at localhost:1099),
 * started as its own process, as TestHelpers expects it on port 8081.
 */
public class SyslabDataReaderTest {

	/**
	 * Shared by class setup and teardown; it stays null if the process could not be started.
	 */
	private static Process process;

	@BeforeClass
	public static void startNode() throws Exception {
		// Reuses the running JVM binary and classpath, so the node runs the same classes; the RMI
		// host name property makes the stubs the node exports point at 127.0.0.1.
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.rmi.server.hostname=127.0.0.1", "-Djava.awt.headless=true",
				"-cp", System.getProperty("java.class.path"),
				ApplicationServer.class.getName(), "conf/software.xml.syslab-test");
		// Output is merged so the readiness line is seen whichever stream it is logged to.
		pb.redirectErrorStream(true);
		process = pb.start();
		CompletableFuture<Boolean> started = new CompletableFuture<Boolean>();
		final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		// Drains the node's output for its whole life, which also keeps a full pipe from blocking
		// the node; it completes true on the readiness line.
		Thread reader = new Thread(() -> {
			try {
				String line;
				while ((line = out.readLine()) != null)
					if (line.contains("Started application server"))
						started.complete(true);
			} catch (IOException e) {
				// process ended
			}
			// Reached when the stream ends; a future that already holds true ignores this, so
			// false is only seen if the node exited before it was ready.
			started.complete(false);
		});
		reader.setDaemon(true);
		reader.start();
		// Fails after 60 seconds, or at once if the node exits first.
		assertTrue("node started", started.get(60, TimeUnit.SECONDS));
	}

	@AfterClass
	public static void stopNode() throws InterruptedException {
		if (process != null) {
			process.destroy();
			// The node gets 10 seconds to stop after destroy before it is killed.
			if (!process.waitFor(10, TimeUnit.SECONDS))
				process.destroyForcibly().waitFor();
		}
	}

	@Test(timeout = 30000)
	public void readersGetAllMeasurementsOfSimulatedComponents() throws Exception {
		// The two reader test classes run in this JVM against the node; their failures go into the
		// assertion message.
		Result r = JUnitCore.runClasses(PVDataReaderTest.class, DEIFDieselGensetDataReaderTest.class);
		assertEquals(r.getFailures().toString(), 0, r.getFailureCount());
		assertEquals(2, r.getRunCount());

		SyslabDataReaderManager drm = new SyslabDataReaderManager();
		DataReader dr = drm.registerComponent(SyslabComponent.TestPV);
		assertTrue(dr.isConnected());
		List<MeasurementItem> all = drm.getAllMeasurements("localhost", "pv-test");
		// Every name the reader reports must come back as exactly one item.
		assertEquals(dr.getAllMeasurementNames().size(), all.size());
		assertTrue(all.size() > 0);
		// a name without part or name ("localhost:pv-test::EA:") reads back from its string form
		assertEquals(all.get(0).getName(), MeasurementName.fromString(all.get(0).getName().toString()));

		// the load reader builds its items by copy(): values come without a conversion
		GenericLoadDataReader load = new GenericLoadDataReader("localhost", "dumpload1");
		// The tolerance of 1.0 accepts any frequency from 49 to 51.
		assertEquals(50.0, load.getMeasurement(new MeasurementName("localhost", "dumpload1", null, MeasurementType.Frequency, null)).value, 1.0);

		PVSystemRMIClient pv = new SyslabRMI(true).connectToPV(SyslabComponent.TestPV);
		assertEquals("pv-test", pv.getInverterName());
		assertEquals(10.0, pv.getRatedP(), 1e-9);
	}
}
