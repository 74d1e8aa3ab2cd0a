package zallaro.syslab.test;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import zallaro.syslab.comm.bcast.BroadcastLogConstants;
import zallaro.syslab.comm.proxy.DeviceProxyImpl;
import zallaro.syslab.hw.virtualdevice.VirtualDevice;
import zallaro.syslab.platform.serviceLocator.ServiceLocator;

/**
 * Test support for the device-backed jobs: the device proxy the poll servers register their
 * simulated devices with, as DeviceProxyWrapper sets it up, the lab's hardware files in simulate
 * mode, and the devices the poll servers register.
 */
public class SimulatedUnits {

	/**
	 * Reuses a proxy already in the service locator, so tests in one JVM share it.
	 */
	public static DeviceProxyImpl proxy() {
		// keep RMI endpoints and the UDP broadcast log the control programs send on loopback
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		// Set before the proxy below is created, so its RMI endpoint is exported on loopback.
		BroadcastLogConstants.BROADCASTLOG_ADDR = InetAddress.getLoopbackAddress();
		DeviceProxyImpl proxy = (DeviceProxyImpl) ServiceLocator.GetInstance().GetService(DeviceProxyImpl.class.getName());
		if (proxy == null)
			proxy = new DeviceProxyImpl("controltest");
		return proxy;
	}

	/** The device registered last under the id (the service locator keeps earlier ones). */
	public static <T extends VirtualDevice> T find(Class<T> type, String id) {
		T found = null;
		// Later matches replace earlier ones. The result is null when no device has the id.
		for (T vd : ServiceLocator.GetInstance().GetServicesInheritingFrom(type.getName(), type))
			if (vd.getDeviceID().equals(id))
				found = vd;
		return found;
	}

	/** A temporary copy of a hardware file with every poll server in simulate mode. */
	public static String simulatedConfig(String path) throws IOException {
		// Deleted when the JVM exits.
		File f = File.createTempFile("hardware", ".xml");
		f.deleteOnExit();
		String xml = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		// Plain text replacement: only attributes written exactly as simulate="false" change.
		Files.write(f.toPath(), xml.replace("simulate=\"false\"", "simulate=\"true\"").getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}
}
