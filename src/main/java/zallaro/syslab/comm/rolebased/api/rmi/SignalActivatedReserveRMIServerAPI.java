package zallaro.syslab.comm.rolebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.rolebased.api.SignalActivatedReserveServerAPI;

/**
 * This is the full server-side RMI API for controlling signal activated reserves.
 */
public interface SignalActivatedReserveRMIServerAPI extends SignalActivatedReserveServerAPI, Remote {
	//No additional methods
}
