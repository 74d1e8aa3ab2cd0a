package zallaro.syslab.comm.rolebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.rolebased.api.EnergyCounterServerAPI;

/**
 * This is the full server-side RMI API for controlling energy counters.
 */
public interface EnergyCounterRMIServerAPI extends EnergyCounterServerAPI, Remote {
	//No additional methods
}
