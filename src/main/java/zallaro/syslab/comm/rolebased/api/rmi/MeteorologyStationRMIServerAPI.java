package zallaro.syslab.comm.rolebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.rolebased.api.MeteorologyStationServerAPI;

/**
 * This is the full server-side RMI API for controlling meteorology stations.
 */
public interface MeteorologyStationRMIServerAPI extends MeteorologyStationServerAPI, Remote {
	//No additional methods
}
