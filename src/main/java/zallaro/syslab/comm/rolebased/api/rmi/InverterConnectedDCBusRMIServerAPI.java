package zallaro.syslab.comm.rolebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.rolebased.api.InverterConnectedDCBusServerAPI;

/**
 * This is the full server-side RMI API for controlling DC buses connected to inverter-based resources.
 */
public interface InverterConnectedDCBusRMIServerAPI extends InverterConnectedDCBusServerAPI, Remote {
	//No additional methods
}
