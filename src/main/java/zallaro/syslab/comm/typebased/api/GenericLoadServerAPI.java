package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.typebased.interfaces.GenericLoad;

/**
 * Server counterpart: the GenericLoad type plus the server API, nothing added.
 */
public interface GenericLoadServerAPI extends GenericLoad, AbstractServerAPI {

}
