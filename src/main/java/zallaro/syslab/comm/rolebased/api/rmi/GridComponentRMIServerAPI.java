package zallaro.syslab.comm.rolebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.rolebased.api.GridComponentServerAPI;

/**
 * This is the full server-side RMI API for controlling grid components.
 */
public interface GridComponentRMIServerAPI extends GridComponentServerAPI, Remote {
	//No additional methods
}
