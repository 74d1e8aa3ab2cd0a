package zallaro.syslab.comm.rolebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.rolebased.api.EnergyStorageServerAPI;

/**
 * This is the full server-side RMI API for controlling energy storage units.
 */
public interface EnergyStorageRMIServerAPI extends EnergyStorageServerAPI, Remote {
	//No additional methods
}
