/*
 * Sets up role-based RMI servers, one per role and device that fulfils it, and calls them through
 * FuelConsumerRMIClient on loopback. Both tests bind on PORT. Each makes sure a DeviceProxyImpl is
 * registered in the ServiceLocator, and sets the RMI hostname before exporting. The first test
 * builds RoleBasedRMICommInterface directly, with one role whose server class does not exist. The
 * second runs RoleBasedRMIWrapper over ServiceLocator devices, where one device lacks the role. It
 * expects a Fault status while the device that has the role is still served.
 */
package zallaro.syslab.comm.rolebased;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import zallaro.syslab.comm.proxy.AbstractCommSubInterface;
import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.comm.rolebased.rmi.FuelConsumerRMIClient;
import zallaro.syslab.comm.rolebased.rmi.FuelConsumerRMIServer;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.hw.virtualdevice.roleInterfaces.FuelConsumerRole;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.platform.HostedApp;
import zallaro.syslab.platform.HostedAppRole;
import zallaro.syslab.platform.apps.RoleBasedRMIWrapper;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;

/**
 * Role servers set up by RoleBasedRMICommInterface (as the RoleBasedRMI hosted app does),
 * one per role and device, called through the role client on loopback; the app over a mixed
 * device list.
 */
public class RoleBasedRMITest {

	/**
	 * Both tests bind their role servers on this port.
	 */
	private static final int PORT = 1299;
	private static final String CIF = "rolebased_RMI_test";

	/** A device that fulfils the FuelConsumer role. */
	private static class TankDevice extends VirtualDevice implements FuelConsumerRole {
		public String getDeviceID() { return "genset1"; }
		public String getDeviceType() { return "Diesel"; }
		public String getDeviceSubType() { return null; }
		public CommonDeviceConfig getNodeConfiguration() { return null; }
		public String getFuelSystemName() { return "tank A"; }
		public LNPL getFuelSystemLogicalNameplate() { return null; }
		public PNPL getFuelSystemPhysicalNameplate() { return null; }
		public HLTH getFuelSystemHealth() { return null; }
		public double getFuelTankCapacity() { return 250.0; }
		public CompositeMeasurement getFuelLevel() { return new CompositeMeasurement(0.4); }
		public double getFuelCost() { return 1.5; }
	}

	/**
	 * Assigned only by roleServerForwardsToDevice, so tearDown skips the shutdown when it is null.
	 */
	private RoleBasedRMICommInterface cif;

	@After
	public void tearDown() {
		if (cif != null) {
			cif.shutdown();
		}
	}

	/**
	 * The server class can be a fully qualified name or a simple name; the two tests use one of
	 * each.
	 */
	private static HostedAppRole role(String name, String serverClass) {
		HostedAppRole r = new HostedAppRole();
		r.setName(name);
		r.setServerClass(serverClass);
		return r;
	}

	@Test
	public void roleServerForwardsToDevice() throws Exception {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		// The ServiceLocator is shared across the JVM, so a proxy is created only when none is
		// registered yet.
		if (ServiceLocator.GetInstance().GetService(DeviceProxyImpl.class.getName()) == null) {
			new DeviceProxyImpl("testnode");
		}
		VirtualDevice vd = new TankDevice();
		Vector<VirtualDevice> devices = new Vector<VirtualDevice>();
		devices.add(vd);
		Vector<HostedAppRole> roles = new Vector<HostedAppRole>();
		// a role whose server class does not exist is skipped, the others are still set up
		roles.add(role("Missing", "zallaro.syslab.comm.rolebased.rmi.NoSuchRMIServer"));
		roles.add(role("FuelConsumer", FuelConsumerRMIServer.class.getName()));
		cif = new RoleBasedRMICommInterface(CIF, devices, roles, PORT);

		// Only one sub-interface exists for the device because the role with the missing server
		// class was skipped.
		AbstractCommSubInterface[] subs = cif.getSubInterfaces(vd);
		assertEquals(1, subs.length);
		assertEquals("FuelConsumer", subs[0].getCommSubType());
		// The service name is interface::FuelConsumerRMIServer::genset1, built from the interface
		// name, the server's simple name and the device ID.
		assertEquals(CIF + "::FuelConsumerRMIServer::genset1", subs[0].getAccessInformation().get("service"));

		FuelConsumerRMIClient client = new FuelConsumerRMIClient();
		// The interface name and device ID here must match the parts of the bound service name.
		client.setTransportDetails(new RMITransportDetails("127.0.0.1", PORT, CIF, "genset1"));
		assertEquals("tank A", client.getFuelSystemName());
		assertEquals(250.0, client.getFuelTankCapacity(), 0);
		assertEquals(0.4, client.getFuelLevel().value, 0);
		client.stop();
	}

	@Test(timeout = 30000)
	public void appOverMixedDevicesServesEachDeviceWithTheRole() throws Exception {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		if (ServiceLocator.GetInstance().GetService(DeviceProxyImpl.class.getName()) == null) {
			new DeviceProxyImpl("testnode");
		}
		// the device without the role comes first
		ServiceLocator.GetInstance().RegisterService(new VirtualDevice() {
			public String getDeviceID() { return "meter1"; }
			public String getDeviceType() { return "Meter"; }
			public String getDeviceSubType() { return null; }
		});
		ServiceLocator.GetInstance().RegisterService(new TankDevice());
		Vector<HostedAppRole> roles = new Vector<HostedAppRole>();
		// The server class is given here by simple name only, unlike the first test.
		roles.add(role("FuelConsumer", "FuelConsumerRMIServer"));
		RoleBasedRMIWrapper app = new RoleBasedRMIWrapper();
		app.setName("All roles");
		app.setAccessClass("VirtualDevice");
		app.setInterfaceName("rolebased_RMI_mixed");
		app.setBindPort(PORT);
		app.setRoles(roles);
		// run() completes with Fault because meter1 cannot be served by the role, yet genset1 is
		// still bound and answers below.
		app.run();

		assertEquals(HostedApp.Status.Fault, app.getStatus());
		// The fault message names both the server class and the device that could not take it.
		assertTrue(app.getFaultMessage(), app.getFaultMessage().contains("FuelConsumerRMIServer' for device 'meter1'"));
		FuelConsumerRMIClient client = new FuelConsumerRMIClient();
		client.setTransportDetails(new RMITransportDetails("127.0.0.1", PORT, "rolebased_RMI_mixed", "genset1"));
		assertEquals("tank A", client.getFuelSystemName());
		client.stop();
	}
}
