package zallaro.syslab.comm.typebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.typebased.api.PVSystemServerAPI;

/**
 * This is the full server-side RMI API of the PVSystem type.
 */
public interface PVSystemRMIServerAPI extends PVSystemServerAPI, Remote {
	//No additional methods
}
