package zallaro.syslab.comm.typebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.typebased.api.DEIFPanelInstrumentServerAPI;

/**
 * This is the full server-side RMI API of the DEIFPanelInstrument type.
 */
public interface DEIFPanelInstrumentRMIServerAPI extends DEIFPanelInstrumentServerAPI, Remote {
	//No additional methods
}
