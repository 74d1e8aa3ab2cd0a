package zallaro.syslab.comm.rolebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.rolebased.api.StochasticResourceServerAPI;

/**
 * This is the full server-side RMI API for controlling stochastic resources.
 */
public interface StochasticResourceRMIServerAPI extends StochasticResourceServerAPI, Remote {
	//No additional methods
}
