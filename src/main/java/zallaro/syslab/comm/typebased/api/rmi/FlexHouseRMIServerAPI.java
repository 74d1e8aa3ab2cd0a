package zallaro.syslab.comm.typebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.typebased.api.FlexHouseServerAPI;

/**
 * This is the full server-side RMI API of the FlexHouse type.
 */
public interface FlexHouseRMIServerAPI extends FlexHouseServerAPI, Remote {
	//No additional methods
}
