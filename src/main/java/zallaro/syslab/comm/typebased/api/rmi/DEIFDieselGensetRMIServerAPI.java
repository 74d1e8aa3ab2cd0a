package zallaro.syslab.comm.typebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.typebased.api.DEIFDieselGensetServerAPI;

/**
 * This is the full server-side RMI API of the DEIFDieselGenset type.
 */
public interface DEIFDieselGensetRMIServerAPI extends DEIFDieselGensetServerAPI, Remote {
	//No additional methods
}
