package zallaro.syslab.comm.rolebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.rolebased.api.ACInstrumentServerAPI;

/**
 * This is the full server-side RMI API for AC instruments.
 */
public interface ACInstrumentRMIServerAPI extends ACInstrumentServerAPI, Remote{
	// No additional methods
}
