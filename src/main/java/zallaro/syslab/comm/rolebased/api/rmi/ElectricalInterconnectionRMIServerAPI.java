package zallaro.syslab.comm.rolebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.rolebased.api.ElectricalInterconnectionServerAPI;

/**
 * This is the full server-side RMI API for controlling electrical interconnections.
 */
public interface ElectricalInterconnectionRMIServerAPI extends ElectricalInterconnectionServerAPI, Remote {
	//No additional methods
}
