package zallaro.syslab.control.demo.handson;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import zallaro.syslab.comm.typebased.rmi.GaiaWindTurbineRMIClient;
import zallaro.syslab.model.devices.WindTurbineState;

/**
 * The hands-on workshop's GaiaConnector drives the start and the stop of a turbine that does not
 * take the first command (a stand-in for the turbine's RMI client).
 */
public class GaiaConnectorTest {

	@Test(timeout = 20000)
	public void startIsRepeatedUntilTheTurbineTakesIt() throws Exception {
		AtomicInteger starts = new AtomicInteger();
		GaiaConnector conn = connector(new GaiaWindTurbineRMIClient() {
			@Override
			public void startTurbine() {
				starts.incrementAndGet();
			}

			@Override
			public WindTurbineState getTurbineStatus() {
				return new WindTurbineState(starts.get() < 2 ? WindTurbineState.STOPPED : WindTurbineState.STARTING);
			}
		});
		conn.start(new TagGroupSender() {
			@Override
			public void sendMembers(String group, String[] members) {
			}
		}, "e", new String[0], "g", new String[0], "f", new String[0]);
		assertEquals(2, starts.get());
	}

	@Test(timeout = 20000)
	public void stopIsRepeatedAndWaitsUntilTheTurbineHasStopped() throws Exception {
		AtomicInteger stops = new AtomicInteger();
		AtomicInteger reads = new AtomicInteger();
		GaiaConnector conn = connector(new GaiaWindTurbineRMIClient() {
			@Override
			public void stopTurbine() {
				stops.incrementAndGet();
			}

			// running until the second stop, then stopping (128) for three reads, then stopped
			@Override
			public WindTurbineState getTurbineStatus() {
				return new WindTurbineState(stops.get() < 2 ? WindTurbineState.RUNNING
						: reads.incrementAndGet() <= 3 ? 128 : WindTurbineState.STOPPED);
			}
		});
		conn.stop();
		assertEquals(2, stops.get());
		assertEquals(4, reads.get());
	}

	/** A connector whose client is the given one. */
	private static GaiaConnector connector(GaiaWindTurbineRMIClient client) throws Exception {
		GaiaConnector conn = new GaiaConnector();
		Field f = GaiaConnector.class.getDeclaredField("client");
		f.setAccessible(true);
		f.set(conn, client);
		return conn;
	}
}
