package zallaro.syslab.comm.rolebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.rolebased.api.DroopingResourceServerAPI;

/**
 * This is the full server-side RMI API for controlling resources with droop characteristics.
 */
public interface DroopingResourceRMIServerAPI extends DroopingResourceServerAPI, Remote {
	//No additional methods
}
