package zallaro.syslab.comm.typebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.typebased.api.MeteoStationServerAPI;

/**
 * This is the full server-side RMI API of the MeteoStation type.
 */
public interface MeteoStationRMIServerAPI extends MeteoStationServerAPI, Remote {
	//No additional methods
}
