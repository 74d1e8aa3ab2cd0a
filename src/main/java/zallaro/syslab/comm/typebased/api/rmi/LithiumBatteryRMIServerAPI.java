package zallaro.syslab.comm.typebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.typebased.api.LithiumBatteryServerAPI;

/**
 * This is the full server-side RMI API of the LithiumBattery type.
 */
public interface LithiumBatteryRMIServerAPI extends LithiumBatteryServerAPI, Remote {
	//No additional methods
}
