package zallaro.syslab.comm.proxy;

import zallaro.syslab.hw.virtualdevice.VirtualDevice;

/**
 * 
 * This is the API for managing the services available on the DeviceProxy
 * system. This API is not made available via XML RPC.
 * 
 */
public interface DeviceProxyInternalAPI
{
	/**
	 * Attempts to register VirtualDevice vd on the DeviceProxy, accessible via
	 * vd.getDeviceID().
	 * 
	 * @return true on success, false on failure.
	 */
	public boolean registerVirtualDevice(VirtualDevice vd);

	/**
	 * Complement method to {@link #registerVirtualDevice(VirtualDevice)} for
	 * deregistration of a device already on the DeviceProxy.
	 */
	public boolean unregisterVirtualDevice(VirtualDevice vd);

	/**
	 * Attempts to register a CommInterface aci on the DeviceProxy, accessible
	 * via aci.getCIFName().
	 * 
	 * @return true on success, false on failure.
	 */
	public boolean registerCommInterface(AbstractCommInterface aci);

	/**
	 * Complement method to {@link #registerCommInterface(AbstractCommInterface)}.
	 */
	public boolean unregisterCommInterface(AbstractCommInterface aci);
}
