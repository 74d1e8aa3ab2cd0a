package zallaro.syslab.comm.rolebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.rolebased.api.FlowBatteryServerAPI;

/**
 * This is the full server-side RMI API for controlling flowbatteries.
 */
public interface FlowBatteryRMIServerAPI extends FlowBatteryServerAPI, Remote {
	//No additional methods
}
