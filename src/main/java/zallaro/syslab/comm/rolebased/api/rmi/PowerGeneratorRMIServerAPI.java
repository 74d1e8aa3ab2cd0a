package zallaro.syslab.comm.rolebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.rolebased.api.PowerGeneratorServerAPI;

/**
 * This is the full server-side RMI API for controlling power generators.
 */
public interface PowerGeneratorRMIServerAPI extends PowerGeneratorServerAPI, Remote {
	//No additional methods
}
