package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractClientAPI;
import zallaro.syslab.comm.typebased.interfaces.MeteoStation;

/**
 * Combines the MeteoStation type with the client API and declares nothing else.
 */
public interface MeteoStationAccessAPI extends MeteoStation, AbstractClientAPI {

}
