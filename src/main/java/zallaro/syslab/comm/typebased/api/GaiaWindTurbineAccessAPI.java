package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractClientAPI;
import zallaro.syslab.comm.typebased.interfaces.GaiaWindTurbine;

/**
 * Combines the GaiaWindTurbine type with the client API and declares nothing else.
 */
public interface GaiaWindTurbineAccessAPI extends GaiaWindTurbine, AbstractClientAPI {

}
