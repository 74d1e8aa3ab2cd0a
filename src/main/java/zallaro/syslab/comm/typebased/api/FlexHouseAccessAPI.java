package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractClientAPI;
import zallaro.syslab.comm.typebased.interfaces.FlexHouse;

/**
 * Combines the FlexHouse type with the client API and declares nothing else.
 */
public interface FlexHouseAccessAPI extends FlexHouse, AbstractClientAPI {

}
