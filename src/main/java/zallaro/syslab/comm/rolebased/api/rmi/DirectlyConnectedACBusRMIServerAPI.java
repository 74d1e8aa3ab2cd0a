package zallaro.syslab.comm.rolebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.rolebased.api.DirectlyConnectedACBusServerAPI;

/**
 * This is the full server-side RMI API for controlling AC grid breakers.
 */
public interface DirectlyConnectedACBusRMIServerAPI extends DirectlyConnectedACBusServerAPI, Remote {
	//No additional methods
}
