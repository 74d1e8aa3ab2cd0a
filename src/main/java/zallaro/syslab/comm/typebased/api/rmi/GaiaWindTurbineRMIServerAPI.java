package zallaro.syslab.comm.typebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.typebased.api.GaiaWindTurbineServerAPI;

/**
 * This is the full server-side RMI API of the GaiaWindTurbine type.
 */
public interface GaiaWindTurbineRMIServerAPI extends GaiaWindTurbineServerAPI, Remote {
	//No additional methods
}
