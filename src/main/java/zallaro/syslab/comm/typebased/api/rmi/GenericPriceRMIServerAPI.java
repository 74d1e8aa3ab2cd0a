package zallaro.syslab.comm.typebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.typebased.api.GenericPriceServerAPI;

/**
 * This is the full server-side RMI API of the GenericPriceServer type.
 */
public interface GenericPriceRMIServerAPI extends GenericPriceServerAPI, Remote {
	//No additional methods
}
