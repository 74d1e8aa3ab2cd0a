package zallaro.syslab.control.agent.geocan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Hashtable;
import java.util.Vector;

import jade.core.Profile;
import jade.core.ProfileImpl;
import jade.wrapper.AgentContainer;
import jade.wrapper.gateway.JadeGateway;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zallaro.syslab.control.agent.SyslabGatewayAgent;

/**
 * A GeoCAN overlay in a loopback JADE main container, driven through the SyslabGatewayAgent
 * API. The platform is named "syslab-7" so that the gateway's "GeoCAN 7@syslab-7" is local.
 */
public class SyslabGatewayAgentTest {
	private static final String PORT = "11099";

	private jade.core.Runtime runtime;
	private AgentContainer container;

	@Before
	public void setUp() throws Exception {
		runtime = jade.core.Runtime.instance();
		runtime.setCloseVM(false);
		Profile profile = new ProfileImpl(true);
		profile.setParameter(Profile.LOCAL_HOST, "127.0.0.1");
		profile.setParameter(Profile.LOCAL_PORT, PORT);
		profile.setParameter(Profile.PLATFORM_ID, "syslab-7");
		profile.setParameter(Profile.NO_MTP, "true");
		profile.setParameter("detect-main", "false");
		// JADE writes its platform description files there
		profile.setParameter("file-dir", System.getProperty("java.io.tmpdir") + java.io.File.separator);
		container = runtime.createMainContainer(profile);
	}

	@After
	public void tearDown() throws Exception {
		JadeGateway.shutdown();
		container.kill();
	}

	private GeoCANAgent startAgent(String name, double lon, double lat, boolean first, boolean idle) throws Exception {
		Hashtable<String, Object> attrs = new Hashtable<String, Object>();
		attrs.put(GeoCANAgent.NAME_ATTR, name);
		attrs.put(GeoCANAgent.LON_ATTR, "" + lon);
		attrs.put(GeoCANAgent.LAT_ATTR, "" + lat);
		attrs.put(GeoCANAgent.FIRST_ATTR, "" + first);
		attrs.put(GeoCANAgent.IDLE_ATTR, "" + idle);
		GeoCANAgent agent = new GeoCANAgent();
		agent.setArguments(new Object[] { attrs });
		agent.setVisHostname("127.0.0.1");
		container.acceptNewAgent(name, agent).start();
		return agent;
	}

	@Test(timeout = 30000)
	public void gatewayStartsIdleAgentWhichJoinsAndSplitsTheArea() throws Exception {
		GeoCANAgent.LocalExecution = false;
		GeoCANAgent first = startAgent("GeoCAN 01", 0.25, 0.5, true, false);
		GeoCANAgent idle = startAgent("GeoCAN 7", 0.75, 0.5, false, true);
		FindOtherGeoCANAgentBehaviour.setOtherAgent("GeoCAN 01", "syslab-7");

		jade.util.leap.Properties props = new jade.util.leap.Properties();
		props.setProperty(Profile.MAIN_HOST, "127.0.0.1");
		props.setProperty(Profile.MAIN_PORT, PORT);
		props.setProperty(Profile.LOCAL_HOST, "127.0.0.1");
		props.setProperty("detect-main", "false");
		SyslabGatewayAgent.initializeGateway(props);

		assertNull(idle.getArea());
		// returns once the gateway agent has sent the command
		SyslabGatewayAgent.startupGeoCANAgent("7");
		while (idle.getArea() == null || first.getArea().width != 0.5) {
			Thread.sleep(100);
		}
		// the joining node east of the first one gets the east half of the unit square
		assertEquals(new Area(0.5, 0, 0.5, 1.0), idle.getArea());
		assertEquals(new Area(0, 0, 0.5, 1.0), first.getArea());
		// both sides share the border line x = 0.5
		Border shared = null;
		for (Vector<NeighbourData> list : first.getNeighbours())
			for (NeighbourData n : list)
				shared = n.getShared();
		assertEquals(new Border(0.5, 0, 0.5, 1.0).getP1(), shared.getP1());
		assertEquals(new Border(0.5, 0, 0.5, 1.0).getP2(), shared.getP2());
	}

	@Test(timeout = 30000)
	public void nodeJoiningNorthGetsTheNorthHalf() throws Exception {
		GeoCANAgent.LocalExecution = false;
		GeoCANAgent first = startAgent("GeoCAN 01", 0.5, 0.25, true, false);
		FindOtherGeoCANAgentBehaviour.setOtherAgent("GeoCAN 01", "syslab-7");
		GeoCANAgent north = startAgent("GeoCAN 2", 0.5, 0.75, false, false);
		while (north.getArea() == null || first.getArea().height != 0.5) {
			Thread.sleep(100);
		}
		// latitude is y: the joining node at the larger latitude gets the upper half
		assertEquals(new Area(0, 0.5, 1.0, 0.5), north.getArea());
		assertEquals(new Area(0, 0, 1.0, 0.5), first.getArea());
	}
}
