/*
 * Queries the DeviceProxy node registry over XML-RPC with DeviceProxyXMLRPCClient on loopback.
 * Each test starts a fresh DeviceProxyImpl. It registers a price device and a type-based RMI
 * interface on port 1198, then reads devices, interfaces, their types and access information back.
 * An unimplemented query is expected to fail on the client side. tearDown shuts the interface down
 * before stopping the proxy.
 */
package zallaro.syslab.comm.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zallaro.syslab.comm.typebased.TypeBasedCommInterfaceData;
import zallaro.syslab.comm.typebased.TypeBasedRMICommInterface;
import zallaro.syslab.comm.typebased.rmi.GenericPriceRMIServer;
import zallaro.syslab.hw.virtualdevice.PriceSignalVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;

/**
 * The DeviceProxy node registry served over XML-RPC on port 8082 and queried with
 * DeviceProxyXMLRPCClient on loopback.
 */
public class DeviceProxyXMLRPCTest {

	private DeviceProxyImpl proxy;
	private TypeBasedRMICommInterface cif;

	@Before
	public void setUp() throws Exception {
		// Set before any RMI export so that stubs and access information point at loopback.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		proxy = new DeviceProxyImpl("testnode");
		proxy.start();
	}

	@After
	public void tearDown() {
		if (cif != null) {
			cif.shutdown();
		}
		proxy.stop();
	}

	@Test
	public void registryAnswersOverXmlRpc() {
		VirtualDevice vd = new PriceSignalVirtualDevice(null, "price2", 0);
		proxy.registerVirtualDevice(vd);
		Vector<VirtualDevice> devices = new Vector<VirtualDevice>();
		devices.add(vd);
		// The interface exports the device under the GenericPriceRMIServer class on port 1198,
		// which the access information reports back.
		cif = new TypeBasedRMICommInterface("typebased_RMI_price", devices, GenericPriceRMIServer.class.getName(), 1198);
		// the interface registers with the first DeviceProxyImpl in the ServiceLocator
		proxy.registerCommInterface(cif);

		DeviceProxyXMLRPCClient client = new DeviceProxyXMLRPCClient("127.0.0.1");
		assertTrue(client.getVDs().contains("price2"));
		assertEquals("Price", client.getVDType("price2"));
		assertTrue(client.getCIFs().contains("typebased_RMI_price"));
		assertEquals("RMI-TYPE", client.getCIFType("typebased_RMI_price"));

		// TypeBasedCommInterfaceData parses the returned map. The service name follows the pattern
		// interface::server class simple name::device, here
		// typebased_RMI_price::GenericPriceRMIServer::price2.
		Hashtable<String, String> access = client.getAccessInformation("price2", "typebased_RMI_price", "default");
		TypeBasedCommInterfaceData data = new TypeBasedCommInterfaceData(access);
		assertTrue(data.isValid());
		assertEquals("typebased_RMI_price::GenericPriceRMIServer::price2", data.getServiceName());
		assertEquals(1198, data.getHostPort());

		// the queries the proxy does not implement fail on the client side as missing resources
		try {
			// The server has no such query, and the client reports it as a
			// MissingResourceException rather than returning an empty list.
			client.getVDsByCIFType("RMI-TYPE");
			fail("not implemented on the server");
		} catch (MissingResourceException expected) {
		}
	}
}
