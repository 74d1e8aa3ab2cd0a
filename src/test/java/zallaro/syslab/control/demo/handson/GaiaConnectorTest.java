package zallaro.syslab.control.demo.handson;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import zallaro.syslab.comm.typebased.rmi.GaiaWindTurbineRMIClient;
import zallaro.syslab.model.devices.WindTurbineState;

/**
 * The hands-on workshop's GaiaConnector drives the start of a turbine that does not take the first
 * command (a stand-in for the turbine's RMI client).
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

	/** A connector whose client is the given one. */
	private static GaiaConnector connector(GaiaWindTurbineRMIClient client) throws Exception {
		GaiaConnector conn = new GaiaConnector();
		Field f = GaiaConnector.class.getDeclaredField("client");
		f.setAccessible(true);
		f.set(conn, client);
		return conn;
	}
}
