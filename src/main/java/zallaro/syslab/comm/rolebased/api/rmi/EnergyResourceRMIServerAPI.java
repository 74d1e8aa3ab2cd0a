package zallaro.syslab.comm.rolebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.rolebased.api.EnergyResourceServerAPI;

/**
 * This is the full server-side RMI API for controlling energy resources.
 */
public interface EnergyResourceRMIServerAPI extends EnergyResourceServerAPI, Remote {
	//No additional methods
}
