package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.typebased.interfaces.StandardSubstation;

/**
 * Server counterpart: the StandardSubstation type plus the server API, nothing added.
 */
public interface StandardSubstationServerAPI extends StandardSubstation, AbstractServerAPI {

}
