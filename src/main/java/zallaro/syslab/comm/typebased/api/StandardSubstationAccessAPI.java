package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractClientAPI;
import zallaro.syslab.comm.typebased.interfaces.StandardSubstation;

/**
 * Combines the StandardSubstation type with the client API and declares nothing else.
 */
public interface StandardSubstationAccessAPI extends StandardSubstation, AbstractClientAPI {

}
