package zallaro.syslab.comm.rolebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.rolebased.api.PowerConsumerServerAPI;

/**
 * This is the full server-side RMI API for controlling power consumers.
 */
public interface PowerConsumerRMIServerAPI extends PowerConsumerServerAPI, Remote {
	//No additional methods
}
