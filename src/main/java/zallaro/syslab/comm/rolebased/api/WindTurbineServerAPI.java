package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.WindTurbine;
import zallaro.syslab.comm.shared.AbstractServerAPI;

/**
 * This is the full server-side API for controlling wind turbines.
 */
public interface WindTurbineServerAPI extends WindTurbine, AbstractServerAPI {
	//No additional methods
}
