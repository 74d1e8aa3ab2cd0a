package zallaro.syslab.comm.typebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.typebased.api.VRBBatteryServerAPI;

/**
 * This is the full server-side RMI API of the VRBBattery type.
 */
public interface VRBBatteryRMIServerAPI extends VRBBatteryServerAPI, Remote {
	//No additional methods
}
