package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.typebased.interfaces.GaiaWindTurbine;

/**
 * Server counterpart: the GaiaWindTurbine type plus the server API, nothing added.
 */
public interface GaiaWindTurbineServerAPI extends GaiaWindTurbine, AbstractServerAPI {

}
