package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.typebased.interfaces.MeteoStation;

/**
 * Server counterpart: the MeteoStation type plus the server API, nothing added.
 */
public interface MeteoStationServerAPI extends MeteoStation, AbstractServerAPI {

}
