package zallaro.syslab.hw.pollserver.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.FlexHouseRMIClient;
import zallaro.syslab.comm.typebased.rmi.FlexHouseRMIServer;
import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIServer;
import zallaro.syslab.comm.typebased.rmi.SmartBuildingRMIClient;
import zallaro.syslab.comm.typebased.rmi.SmartBuildingRMIServer;
import zallaro.syslab.config.device.SmartBuildingConfig;
import zallaro.syslab.control.demo.loadsim.SimulateHouses;
import zallaro.syslab.hw.virtualdevice.FlexHouseVirtualDevice;
import zallaro.syslab.hw.virtualdevice.SmartBuildingVirtualDevice;
import zallaro.syslab.hw.virtualdevice.SolidStateDumploadVirtualDevice;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.platform.HostedApp.Status;
import zallaro.syslab.platform.apps.PollServerWrapper;
import zallaro.syslab.test.LoopbackHostsJvm;
import zallaro.syslab.test.SimulatedUnits;

/**
 * The building poll servers started by PollServerWrapper answer over type-based RMI. The
 * FlexHouse house1 gets its state from the house controller's stand-in (stubs/flexhouse), the smart
 * building house3 from the building service's stand-in (stubs/smartbuilding), and the simulated
 * houses of SimulateHouses read house1 and answer FlexHouseRMIClient.
 */
public class BuildingPollServersTest {

	private static Process controller;
	private static Process service;
	private static final PollServerWrapper house = new PollServerWrapper();
	private static final PollServerWrapper building = new PollServerWrapper();
	private static final PollServerWrapper load = new PollServerWrapper();

	@BeforeClass
	public static void startNode() throws Exception {
		SimulatedUnits.proxy();
		service = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", "target/classes:target/lib/*",
				"stubs/smartbuilding/SmartBuildingService.java", "house3", "t1=21.5", "power=3.5", "heater1").inheritIO().start();

		File f = File.createTempFile("hardware", ".xml");
		f.deleteOnExit();
		Files.write(f.toPath(), new String(Files.readAllBytes(Paths.get("conf/syslab-27/hardware.xml")), StandardCharsets.UTF_8)
				.replace("192.168.0.181", "127.0.0.1").getBytes(StandardCharsets.UTF_8));
		start(building, "SmartBuildingPollServer", f.getPath());
		start(house, "FlexHousePollServer", SimulatedUnits.simulatedConfig("conf/syslab-08/hardware.xml"));
		start(load, "SolidStateDumploadPollServer", "conf/simnode/hardware.xml");
		// the node's servers, in the building's registry on 1099; the building's name is taken there, so house3 is served on 1098
		while (true) {
			// Polls every 200 ms until a registry on 1099 answers; list() fails with
			// RemoteException until one is exported.
			try {
				LocateRegistry.getRegistry(1099).list();
				break;
			} catch (RemoteException e) {
				Thread.sleep(200);
			}
		}
		new SmartBuildingRMIServer(SimulatedUnits.find(SmartBuildingVirtualDevice.class, "house3"), "typebased_RMI_SmartBuilding", "house3", 1098);
		new FlexHouseRMIServer(SimulatedUnits.find(FlexHouseVirtualDevice.class, "house1"), "typebased_RMI_Flexhouse", "house1", 1099);
		new GenericLoadRMIServer(SimulatedUnits.find(SolidStateDumploadVirtualDevice.class, "dumpload1"), "typebased_RMI_Load", "load1", 1099);

		// Launched last, after the house1 server is bound; its power=4.2 and rh_t_probe=7.5 are
		// the values flexHouseAnswersWithTheStateItsControllerPushes checks.
		controller = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", "target/classes:target/lib/*",
				"stubs/flexhouse/FlexHouseController.java", "127.0.0.1", "power=4.2", "rh_t_probe=7.5").inheritIO().start();
	}

	/**
	 * Configures a wrapper with the server class under the load package and its config file, then
	 * asks it to start. It polls every 50 ms with no bound, so a server that never reaches Running
	 * stalls class setup.
	 */
	private static void start(PollServerWrapper w, String serverClass, String config) throws Exception {
		w.setServerClass("load." + serverClass);
		w.setConfigFile(config);
		w.setStatus(Status.Starting);
		while (w.getStatus() != Status.Running)
			Thread.sleep(50);
	}

	@AfterClass
	public static void stopNode() {
		// The wrappers are only asked to stop; nothing waits for them to finish.
		controller.destroy();
		service.destroy();
		for (PollServerWrapper w : new PollServerWrapper[] { house, building, load })
			w.setStatus(Status.Stopping);
	}

	@Test(timeout = 30000)
	public void flexHouseAnswersWithTheStateItsControllerPushes() throws Exception {
		FlexHouseRMIClient client = new FlexHouseRMIClient();
		client.setTransportDetails(new RMITransportDetails("127.0.0.1", 1099, "typebased_RMI_Flexhouse", "house1"));
		// A room count of zero means the controller's state has not arrived yet.
		while (client.getFlexhouseState().getNumberOfRooms() == 0)
			Thread.sleep(200);
		assertEquals(4.2, client.getActivePower().value, 1e-9);
		assertEquals(7.5, client.getOutsideTemperature().value, 1e-9);
	}

	@Test(timeout = 30000)
	public void smartBuildingAnswersThroughItsPollServer() throws Exception {
		SmartBuildingRMIClient client = new SmartBuildingRMIClient();
		client.setTransportDetails(new RMITransportDetails("127.0.0.1", 1098, "typebased_RMI_SmartBuilding", "house3"));
		// until the poll server has found the building and its first push of the sensor values is in
		double t1 = Double.NaN;
		// Retries every 200 ms, ignoring CommunicationException, until t1 reads as a number rather
		// than NaN.
		while (Double.isNaN(t1)) {
			Thread.sleep(200);
			try {
				t1 = client.getValueBySensorName("t1").value;
			} catch (CommunicationException e) {
			}
		}
		assertEquals(21.5, t1, 1e-9);
		assertEquals("t1", client.getSensors()[0].getName());
		assertEquals(3.5, client.getActivePower(0).value, 1e-9);
		// The written setpoint is read back through the same client as a round trip.
		client.setValueByActuatorName("heater1", new CompositeMeasurement(1.0));
		assertEquals(1.0, client.getSetpointByActuatorName("heater1").value, 1e-9);
	}

	@Test(timeout = 30000)
	public void smartBuildingThreadKeepsTheActuatorsItFetches() throws Exception {
		SmartBuildingVirtualDevice house3 = SimulatedUnits.find(SmartBuildingVirtualDevice.class, "house3");
		// A second server for house3, bound under another service name on 1099, next to the one
		// class setup bound on 1098.
		new SmartBuildingRMIServer(house3, "typebased_RMI_Building", "house3", 1099);
		SmartBuildingPollServerThread poller = new SmartBuildingPollServerThread((SmartBuildingConfig) house3.getNodeConfiguration());
		poller.start();
		try {
			// The actuator table fills in only after the thread has fetched from the building, so
			// the test polls for heater1.
			while (!poller.getActuatorTable().containsKey("heater1"))
				Thread.sleep(200);
			assertEquals("heater1", poller.getActuatorTable().get("heater1").desc.getName());
		} finally {
			poller.stop();
		}
	}

	@Test(timeout = 30000)
	public void simulatedLoadsKeepWhatTheyAreToldRightAfterStart() throws Exception {
		MobileLoadPollServer mobile = new MobileLoadPollServer(SimulatedUnits.simulatedConfig("conf/syslab-16/hardware.xml"));
		SolidStateDumploadPollServer dump = new SolidStateDumploadPollServer(SimulatedUnits.simulatedConfig("conf/syslab-05/hardware.xml"));
		mobile.start();
		// Switching on and setting P right after start is the case tested: the values must survive
		// the servers' startup.
		mobile.switchOn();
		mobile.setP(18);
		dump.start();
		dump.switchOn();
		Thread.sleep(700);
		try {
			assertEquals(18.0, mobile.getPFeedback().value, 1e-9);
			// The reactive power of 20 is not set by the test.
			assertEquals(20.0, mobile.getQFeedback().value, 1e-9);
			assertTrue(dump.isRunning().value);
		} finally {
			mobile.stop();
			dump.stop();
		}
	}

	@Test(timeout = 60000)
	public void simulatedHousesAnswerTheFlexHouseClient() throws Exception {
		Process houses = LoopbackHostsJvm.builder("house-server.example load-server.example",
				new String[] { "-Djava.rmi.server.hostname=127.0.0.1" }, SimulateHouses.class).inheritIO().start();
		try {
			FlexHouseRMIClient client = new FlexHouseRMIClient();
			RMITransportDetails house7 = new RMITransportDetails("127.0.0.1", 1099, "Flexhouse", "house7");
			// setTransportDetails throws CommunicationException until the child JVM has bound
			// house7, so it is retried every 500 ms.
			while (true) {
				try {
					client.setTransportDetails(house7);
					break;
				} catch (CommunicationException e) {
					Thread.sleep(500);
				}
			}
			assertEquals(9, client.getFlexhouseState().getNumberOfRooms());
			assertEquals("house7", client.getHouseName());
		} finally {
			houses.destroy();
		}
	}
}
