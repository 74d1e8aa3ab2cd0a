/*
 * Starts a generic node access server, a current-values cache and its XML-RPC server, then checks
 * which measurement names the cache publishes and when their first values appear. Each test ends
 * the cache's polling thread by its name, because the cache has no other way to stop it. One test
 * holds the first read on a latch so that it can see the values still null after the names are
 * out.
 */
package zallaro.syslab.db.current;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import zallaro.syslab.comm.gna.GenericNodeAccessImpl;
import zallaro.syslab.comm.gna.GenericNodeAccessXMLRPCClient;
import zallaro.syslab.comm.gna.GenericNodeAccessXMLRPCServer;
import zallaro.syslab.comm.gna.GnaTestNode;
import zallaro.syslab.labs.syslab.SyslabComponent;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * The current-values cache polls the generic node access server and serves the values over
 * HTTPS XML-RPC on 8084.
 */
public class SyslabCurrentValuesXMLRPCServerTest {

	/** SyslabCurrentValues has no stop(): end its polling thread. */
	private static void endPolling() {
		// Every live thread named after SyslabCurrentValues is interrupted, including any left
		// over from an earlier test in the same JVM.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals(SyslabCurrentValues.class.getName())) {
				t.interrupt();
			}
		}
	}

	@Test
	public void cacheServesValuesReadThroughGenericNodeAccess() throws Exception {
		GnaTestNode node = new GnaTestNode();
		SyslabCurrentValuesXMLRPCServer server = null;
		try {
			server = new SyslabCurrentValuesXMLRPCServer("localhost");
			SyslabCurrentValuesXMLRPCClient client = new SyslabCurrentValuesXMLRPCClient("localhost");

			String p = "localhost.pv-test.P";
			List<String> names = null;
			// The names are listed up to 50 times, 200 ms apart (about 10 s), until the P name
			// appears.
			for (int i = 0; i < 50 && (names == null || !names.contains(p)); i++) {
				Thread.sleep(200);
				names = client.getProvidedValues();
			}
			// only the endings .P .Q .U .I .f are cached
			assertTrue(String.valueOf(names), names.containsAll(Arrays.asList(p, "localhost.pv-test.Q", "localhost.pv-test.f")));
			// PF being left out shows that an ending must match as a whole: .PF is not taken as
			// .P.
			assertTrue(names.toString(), !names.contains("localhost.pv-test.PF"));

			// the names are published while the first values are still being read: until then null
			List<CompositeMeasurement> last = client.getLastValues(Arrays.asList(p, "localhost.pv-test.f"));
			// last.get(0) stays null until the first poll has read P, so it is retried for up to
			// 10 s, as the names were.
			for (int i = 0; i < 50 && last.get(0) == null; i++) {
				Thread.sleep(200);
				last = client.getLastValues(Arrays.asList(p, "localhost.pv-test.f"));
			}
			assertEquals(GnaTestNode.P, last.get(0).value, 0);
			assertEquals(GnaTestNode.F, last.get(1).value, 0);
			// The history for P holds at least the value just read.
			assertTrue(client.getHistoryValues(Arrays.asList(p)).get(0).size() >= 1);
		} finally {
			// server stays null when its constructor threw, so only a server that was built is
			// stopped.
			if (server != null) {
				server.stop();
			}
			endPolling();
			node.stop();
		}
	}

	@Test
	public void noNamesAreProvidedBeforeTheFirstListing() {
		// no generic node access server runs, so the components are never listed
		GenericNodeAccessXMLRPCClient.ignoreSSLErrors();
		// Constructing the cache starts its polling; with no server to answer, the listing never
		// succeeds and the names stay empty.
		SyslabCurrentValues scv = new SyslabCurrentValues("localhost");
		try {
			assertEquals(Collections.emptyList(), scv.getProvidedValues());
		} finally {
			endPolling();
		}
	}

	@Test
	public void lastValuesAreNullUntilTheFirstPollHasRead() throws Exception {
		CountDownLatch firstRead = new CountDownLatch(1);
		GenericNodeAccessXMLRPCClient.ignoreSSLErrors();
		// This node lists one component with P and PF, so only P passes the cache's ending filter,
		// and it answers a read only after the latch opens or 10 s have passed.
		GenericNodeAccessXMLRPCServer gna = new GenericNodeAccessXMLRPCServer(new GenericNodeAccessImpl(new SyslabComponent[0]) {
			@Override
			public synchronized Vector<String> getAllComponents() {
				return new Vector<String>(Arrays.asList("localhost.pv-test"));
			}

			@Override
			public synchronized Vector<String> getAllMeasurementsForComponent(String component) {
				return new Vector<String>(Arrays.asList(component + ".P", component + ".PF"));
			}

			@Override
			public Vector<String> getMeasurements(Vector<String> names) {
				try {
					// Holding the read here keeps the cache's first values null while the names
					// are already published.
					firstRead.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return new Vector<String>(Arrays.asList(new CompositeMeasurement(GnaTestNode.P).toParseableString()));
			}
		});
		try {
			SyslabCurrentValues scv = new SyslabCurrentValues("localhost");
			List<String> names = null;
			for (int i = 0; i < 50 && (names == null || names.isEmpty()); i++) {
				Thread.sleep(200);
				names = scv.getProvidedValues();
			}
			assertEquals(Arrays.asList("localhost.pv-test.P"), names);

			// the first poll is still reading
			assertEquals(Arrays.asList((CompositeMeasurement) null), scv.getLastValues(names));
			// Opening the latch lets the held poll return P, which the retry loop below then picks
			// up.
			firstRead.countDown();
			List<CompositeMeasurement> last = scv.getLastValues(names);
			for (int i = 0; i < 50 && last.get(0) == null; i++) {
				Thread.sleep(200);
				last = scv.getLastValues(names);
			}
			assertEquals(GnaTestNode.P, last.get(0).value, 0);
		} finally {
			// Counting down again in finally releases a poll that is still held after a failed
			// assertion, instead of leaving it blocked for up to 10 s.
			firstRead.countDown();
			endPolling();
			gna.stop();
		}
	}
}
