package zallaro.syslab.comm.topo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The grid topology service as GridTopologyWrapper runs it: start reports no error, and
 * stop ends the service thread.
 */
public class TopologyServiceTest {

	/** The thread currently inside TopologyService.run(), or null. */
	private static Thread serviceThread() {
		// The service thread is found by its stack, because start() hands back no thread.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().equals(TopologyService.class.getName()) && e.getMethodName().equals("run")) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void startsAndStops() throws Exception {
		TopologyService svc = new TopologyService("conf/topology.xml");
		assertNull(svc.start());
		Thread t = serviceThread();
		// Polls up to 50 x 20 ms = 1 s for the thread to enter run().
		for (int i = 0; i < 50 && t == null; i++) {
			Thread.sleep(20);
			t = serviceThread();
		}
		assertNotNull(t);
		svc.stop();
		// The join is bounded, so a stop that leaves the thread running fails the assertion
		// instead of hanging the test.
		t.join(1000);
		assertFalse(t.isAlive());
	}
}
