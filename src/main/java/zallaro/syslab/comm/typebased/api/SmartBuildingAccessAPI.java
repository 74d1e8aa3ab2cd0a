package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractClientAPI;
import zallaro.syslab.comm.typebased.interfaces.SmartBuilding;

/**
 * Combines the SmartBuilding type with the client API and declares nothing else.
 */
public interface SmartBuildingAccessAPI extends SmartBuilding, AbstractClientAPI {

}
