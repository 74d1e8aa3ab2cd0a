package zallaro.syslab.db.current;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import zallaro.syslab.comm.gna.GnaTestNode;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * The current-values cache polls the generic node access server and serves the values over
 * HTTPS XML-RPC on 8084.
 */
public class SyslabCurrentValuesXMLRPCServerTest {

	@Test
	public void cacheServesValuesReadThroughGenericNodeAccess() throws Exception {
		GnaTestNode node = new GnaTestNode();
		SyslabCurrentValuesXMLRPCServer server = null;
		try {
			server = new SyslabCurrentValuesXMLRPCServer("localhost");
			SyslabCurrentValuesXMLRPCClient client = new SyslabCurrentValuesXMLRPCClient("localhost");

			String p = "localhost.pv-test.P";
			List<String> names = null;
			// This tries up to 50 times at 200 ms, about 10 s. The client throws until the cache
			// has polled the node.
			for (int i = 0; i < 50 && (names == null || !names.contains(p)); i++) {
				Thread.sleep(200);
				try {
					names = client.getProvidedValues();
				} catch (RuntimeException e) {
					// not polled yet
				}
			}
			// only the endings .P .Q .U .I .f are cached
			assertTrue(String.valueOf(names), names.containsAll(Arrays.asList(p, "localhost.pv-test.Q", "localhost.pv-test.f")));
			assertTrue(names.toString(), !names.contains("localhost.pv-test.PF"));

			// the names are published while the first values are still being read
			List<CompositeMeasurement> last = null;
			// Retried up to 50 times, sleeping only after a failed call.
			for (int i = 0; i < 50 && last == null; i++) {
				try {
					last = client.getLastValues(Arrays.asList(p, "localhost.pv-test.f"));
				} catch (RuntimeException e) {
					Thread.sleep(200);
				}
			}
			// A delta of 0 demands exactly the value the test node serves.
			assertEquals(GnaTestNode.P, last.get(0).value, 0);
			assertEquals(GnaTestNode.F, last.get(1).value, 0);
			assertTrue(client.getHistoryValues(Arrays.asList(p)).get(0).size() >= 1);
		} finally {
			if (server != null) {
				server.stop();
			}
			// SyslabCurrentValues has no stop(): end its polling thread
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Threads are matched by name, which must equal the class name.
				if (t.getName().equals(SyslabCurrentValues.class.getName())) {
					t.interrupt();
				}
			}
			node.stop();
		}
	}
}
