package zallaro.syslab.comm.typebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.typebased.api.SteppedDumploadServerAPI;

/**
 * This is the full server-side RMI API of the SteppedDumpload type.
 */
public interface SteppedDumploadRMIServerAPI extends SteppedDumploadServerAPI, Remote {
	//No additional methods
}
