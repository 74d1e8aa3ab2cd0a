package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.typebased.interfaces.FlexHouse;

/**
 * Server counterpart: the FlexHouse type plus the server API, nothing added.
 */
public interface FlexHouseServerAPI extends FlexHouse, AbstractServerAPI {

}
