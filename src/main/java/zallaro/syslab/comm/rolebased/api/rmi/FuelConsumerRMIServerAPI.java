package zallaro.syslab.comm.rolebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.rolebased.api.FuelConsumerServerAPI;

/**
 * This is the full server-side RMI API for controlling fuel consumers.
 */
public interface FuelConsumerRMIServerAPI extends FuelConsumerServerAPI, Remote {
	//No additional methods
}
