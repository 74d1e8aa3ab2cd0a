package zallaro.syslab.comm.typebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.typebased.api.StandardSubstationServerAPI;

/**
 * This is the full server-side RMI API of the StandardSubstation type.
 */
public interface StandardSubstationRMIServerAPI extends StandardSubstationServerAPI, Remote {
	//No additional methods
}
