package zallaro.syslab.comm.typebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.typebased.api.SmartBuildingServerAPI;

/**
 * This is the full server-side RMI API of the SmartBuilding type.
 */
public interface SmartBuildingRMIServerAPI extends SmartBuildingServerAPI, Remote {
	//No additional methods
}
