/*
 * Starts a device proxy node on the loopback address with two price devices and one RMI
 * communication interface, then runs DeviceProxyClientTest.main against it with System.out
 * captured. Teardown happens before the checks, so the assertions only inspect the text that was
 * printed.
 */
package test.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Test;

import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.comm.typebased.TypeBasedRMICommInterface;
import zallaro.syslab.comm.typebased.rmi.GenericPriceRMIServer;
import zallaro.syslab.hw.virtualdevice.PriceSignalVirtualDevice;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;

/**
 * The DeviceProxyClientTest program lists a node's devices and interfaces over XML-RPC
 * (DeviceProxy on 127.0.0.1:8082) and cross-checks the lookups by device type and CIF name, for a
 * device without a subtype and one with a subtype under an interface that lists no subtypes.
 */
public class DeviceProxyClientTestTest {

	@Test(timeout = 30000)
	public void nodeIsListedAndBackChecksHold() throws Exception {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		DeviceProxyImpl proxy = new DeviceProxyImpl("proxyclientnode");
		proxy.start();
		TypeBasedRMICommInterface cif = null;
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			VirtualDevice vd = new PriceSignalVirtualDevice(null, "price3", 0);
			// The anonymous subclass overrides only the subtype. This is why price4 is listed as
			// "(Price Spot)" and price3, whose subtype is empty, as "(Price )".
			VirtualDevice spot = new PriceSignalVirtualDevice(null, "price4", 0) {
				@Override
				public String getDeviceSubType() {
					return "Spot";
				}
			};
			proxy.registerVirtualDevice(vd);
			proxy.registerVirtualDevice(spot);
			Vector<VirtualDevice> devices = new Vector<VirtualDevice>();
			devices.add(vd);
			devices.add(spot);
			// Both devices sit behind one interface on port 1197; its default service entry names
			// price3.
			cif = new TypeBasedRMICommInterface("typebased_RMI_price", devices, GenericPriceRMIServer.class.getName(), 1197);
			proxy.registerCommInterface(cif);

			// Output is redirected only after setup, so the buffer holds just what main prints.
			System.setOut(new PrintStream(buf, true));
			DeviceProxyClientTest.main(new String[] { "127.0.0.1" });
		} finally {
			System.setOut(old);
			// cif stays null if its constructor threw, and in that case only the proxy is stopped.
			if (cif != null) {
				cif.shutdown();
			}
			proxy.stop();
		}
		// Each assertion passes the full output as its message, so a failure shows everything that
		// was printed.
		String out = buf.toString();
		assertTrue(out, out.contains("Node: proxyclientnode\n"));
		assertTrue(out, out.contains("\n price3 (Price )\n"));
		assertTrue(out, out.contains("\n price4 (Price Spot)\n"));
		assertTrue(out, out.contains("\n typebased_RMI_price (RMI-TYPE)\n"));
		assertTrue(out, out.contains("   default {service=typebased_RMI_price::GenericPriceRMIServer::price3, port=1197,"));
		assertTrue(out, out.contains("\n  price3:default (default)\n"));
		assertFalse(out, out.contains("failed"));
	}
}
