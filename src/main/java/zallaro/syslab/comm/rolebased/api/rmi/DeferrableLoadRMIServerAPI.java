package zallaro.syslab.comm.rolebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.rolebased.api.DeferrableLoadServerAPI;

/**
 * This is the full server-side RMI API for controlling deferrable loads.
 */
public interface DeferrableLoadRMIServerAPI extends DeferrableLoadServerAPI, Remote {
	//No additional methods
}
