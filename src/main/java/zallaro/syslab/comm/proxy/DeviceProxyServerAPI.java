package zallaro.syslab.comm.proxy;

import zallaro.syslab.comm.shared.AbstractServerAPI;

/**
 * The interface for the RPC methods of the {@link DeviceProxyXMLRPCServer}.
 */

public interface DeviceProxyServerAPI extends DeviceProxy, AbstractServerAPI
{
	// Inherits all methods from DeviceProxy and AbstractServerAPI.
}
