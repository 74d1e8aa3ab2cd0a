package zallaro.syslab.comm.typebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.typebased.api.ModiconSwitchboardServerAPI;

/**
 * This is the full server-side RMI API of the ModiconSwitchboard type.
 */
public interface ModiconSwitchboardRMIServerAPI extends ModiconSwitchboardServerAPI, Remote {
	//No additional methods
}
