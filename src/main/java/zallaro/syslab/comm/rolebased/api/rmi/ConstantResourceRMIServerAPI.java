package zallaro.syslab.comm.rolebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.rolebased.api.ConstantResourceServerAPI;

/**
 * This is the full server-side RMI API for controlling constant resources.
 */
public interface ConstantResourceRMIServerAPI extends ConstantResourceServerAPI, Remote {
	//No additional methods
}
