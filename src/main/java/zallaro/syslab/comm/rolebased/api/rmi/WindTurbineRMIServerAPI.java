package zallaro.syslab.comm.rolebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.rolebased.api.WindTurbineServerAPI;

/**
 * This is the full server-side RMI API for controlling wind turbines.
 */
public interface WindTurbineRMIServerAPI extends WindTurbineServerAPI, Remote {
	//No additional methods
}
