package zallaro.syslab.comm.flexcomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.webserver.WebServer;
import org.junit.BeforeClass;
import org.junit.Test;

import zallaro.syslab.comm.flexcomm.datatypes.CMD;
import zallaro.syslab.comm.flexcomm.datatypes.INC;
import zallaro.syslab.comm.flexcomm.datatypes.INS;
import zallaro.syslab.comm.flexcomm.datatypes.Quality;
import zallaro.syslab.comm.flexcomm.datatypes.SPC;
import zallaro.syslab.comm.flexcomm.datatypes.Timestamp;
import zallaro.syslab.comm.flexcomm.xmlrpc.PVSystemXMLRPCServer;
import zallaro.syslab.comm.flexcomm.xmlrpc.WindTurbineXMLRPCServer;
import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.XMLRPCClientBase;
import zallaro.syslab.comm.shared.XMLRPCTransportDetails;
import zallaro.syslab.hw.pollserver.pv.SMAPVPollServer;
import zallaro.syslab.hw.pollserver.wind.GaiaPollServer;
import zallaro.syslab.hw.virtualdevice.WindTurbineVirtualDevice;
import zallaro.syslab.model.devices.WindTurbineState;
import zallaro.syslab.platform.apps.FlexcommXMLRPCWrapper;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;
import zallaro.syslab.util.xml.XmlError;

/**
 * FLEXCOMM XML-RPC device servers as FlexcommXMLRPCWrapper starts them, over a simulated
 * poll server, and the validity rule of the wind turbine command, in-process and over XML-RPC.
 */
public class FlexcommXMLRPCTest {

	// below Linux's ephemeral range (32768 and up), so that no earlier connection of the test run holds it
	private static final int PORT = 31333;

	/** The wrapper as ApplicationServer runs it, with its start and stop steps callable. */
	private static class Wrapper extends FlexcommXMLRPCWrapper {
		void start(XmlError error) { setupAndStartApp(error); }
		void stop(XmlError error) { stopApp(error); }
	}

	/** A client of the PV servers that asks for the measurement as a plain map. */
	private static class MapClient extends XMLRPCClientBase {
		MapClient() { super(PVSystemXMLRPCServer.serverURITail, 5000, MapClient.class); }
		@Override public void setTransportDetails(AbstractTransportDetails details) { connect(details); }
		Object getTotalActivePower() throws Exception { return executeMethodGeneric(HashMap.class); }
	}

	@BeforeClass
	public static void deviceProxy() {
		// What DeviceProxyWrapper does before the poll servers start (without its XML-RPC server).
		if (ServiceLocator.GetInstance().GetService(DeviceProxyImpl.class.getName()) == null)
			new DeviceProxyImpl("flexcomm-test");
	}

	@Test(timeout = 20000)
	public void pvHandlerAnswersFromSimulatedInverter() throws Exception {
		// Not started: the simulated AC power stays at half the rated 8 kW.
		new SMAPVPollServer("src/test/resources/flexcomm/pv-simulated.xml");
		Wrapper app = new Wrapper();
		app.setAccessClass("PVVirtualDevice");
		app.setServerClass("PVSystemXMLRPCServer");
		app.setInterfaceName("fc");
		app.setWebServerPort(PORT);
		app.setIecConfigFile("iec.xml");
		app.setIecServerPath("/nonexistent");
		XmlError error = new XmlError();
		app.start(error);
		try {
			// libfc61850server is absent: only an error is recorded
			assertTrue(error.getHasError());
			assertTrue(error.getErrorString(), error.getErrorString().contains("fc61850server"));

			XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
			config.setServerURL(new URL("http://127.0.0.1:" + PORT + "/RPC2"));
			XmlRpcClient client = new XmlRpcClient();
			client.setConfig(config);
			Map<?, ?> mv = (Map<?, ?>) client.execute("fc__PVSystemServer__pvsim.getTotalActivePower", new Object[0]);
			assertEquals("MV", mv.get("type"));
			assertEquals(4.0, (Double) mv.get("mag"), 1e-9);
			assertEquals(1, mv.get("validity"));
			// the login is not implemented, so no user name and password are taken
			assertFalse((Boolean) client.execute("fc__PVSystemServer__pvsim.authenticate", new Object[] { "anyone", "anything" }));

			// the same call through the client base, asking for a map type of its own
			MapClient mapClient = new MapClient();
			mapClient.setTransportDetails(new XMLRPCTransportDetails("127.0.0.1", PORT, "fc", "pvsim"));
			assertEquals(4.0, (Double) ((Map<?, ?>) mapClient.getTotalActivePower()).get("mag"), 1e-9);
		} finally {
			try {
				app.stop(error);
			} catch (NullPointerException e) {
				// stopApp ends with iecSvr.stop(), and iecSvr was never built; the interface and the
				// web server are shut down before that.
			}
		}
	}

	@Test(timeout = 10000)
	public void interfaceServerStartsAndStops() throws Exception {
		FlexcommInterfaceServer server = new FlexcommInterfaceServer();
		server.startServer();
		Field svr = FlexcommInterfaceServer.class.getDeclaredField("svr");
		svr.setAccessible(true);
		new Socket("127.0.0.1", ((WebServer) svr.get(server)).getPort()).close();
		server.stopServer();
	}

	@Test(timeout = 10000)
	public void turbineCommandActsOnlyOnValidStartStop() throws Exception {
		GaiaPollServer ps = new GaiaPollServer("src/test/resources/flexcomm/wtgs-simulated.xml");
		WindTurbineVirtualDevice vd = null;
		for (WindTurbineVirtualDevice d : ServiceLocator.GetInstance().GetServicesInheritingFrom(
				WindTurbineVirtualDevice.class.getName(), WindTurbineVirtualDevice.class))
			if (d.getDeviceID().equals("wtgssim"))
				vd = d;
		WebServer web = new WebServer(PORT);
		WindTurbineXMLRPCServer server = new WindTurbineXMLRPCServer(vd, web, "fc", "wtgssim", PORT);
		ps.start();
		web.start();
		try {
			// the simulated turbine starts running
			while (ps.getTurbineStatus().getStatus().status != WindTurbineState.RUNNING)
				Thread.sleep(50);

			// a stop without good validity, and an unknown command: illegal answer, turbine untouched
			for (INC bad : new INC[] { new INC(2, 2, new Quality(2, 0), new Timestamp()), new INC(3, 3, new Quality(), new Timestamp()) }) {
				CMD answer = server.turbineCommand("WTUR1", new CMD(bad, new INS(0, new Quality(), new Timestamp())));
				assertEquals(2, answer.getActualStatus().getValidity());
				assertEquals(4, answer.getActualStatus().getDetailQuality());
				assertEquals(WindTurbineState.RUNNING, ps.getTurbineStatus().getStatus().status);
			}

			// a stop from a remote client arrives as a plain map, and is echoed back
			XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
			config.setServerURL(new URL("http://127.0.0.1:" + PORT + "/RPC2"));
			XmlRpcClient client = new XmlRpcClient();
			client.setConfig(config);
			CMD stop = new CMD(new INC(2, 2, new Quality(), new Timestamp()), new INS(1, new Quality(), new Timestamp()));
			Map<?, ?> answer = (Map<?, ?>) client.execute("fc__WindTurbineServer__wtgssim.turbineCommand", new Object[] { "WTUR1", stop });
			assertEquals(2, ((Map<?, ?>) answer.get("actSt")).get("stVal"));
			assertEquals(WindTurbineState.STOPPED, ps.getTurbineStatus().getStatus().status);
			CMD start = new CMD(new INC(1, 1, new Quality(), new Timestamp()), new INS(2, new Quality(), new Timestamp()));
			assertSame(start, server.turbineCommand("WTUR1", start));
			assertEquals(WindTurbineState.STARTING, ps.getTurbineStatus().getStatus().status);

			// the energy counters are not implemented, and their manual reset is off
			Object reset = server.getNetActiveEnergy("WTUR1").getManualReset();
			assertFalse(((SPC) reset).getValue());
		} finally {
			web.shutdown();
			ps.stop();
		}
	}
}
