package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.WindTurbine;
import zallaro.syslab.comm.shared.AbstractClientAPI;

/**
 * This is the client-side API for controlling wind turbines.
 */
public interface WindTurbineAccessAPI extends WindTurbine, AbstractClientAPI {
	//No additional methods
}
