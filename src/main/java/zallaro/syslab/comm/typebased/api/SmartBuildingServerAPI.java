package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.typebased.interfaces.SmartBuilding;

/**
 * Server counterpart: the SmartBuilding type plus the server API, nothing added.
 */
public interface SmartBuildingServerAPI extends SmartBuilding, AbstractServerAPI {

}
