package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.typebased.interfaces.GenericPriceServer;

/**
 * Server counterpart: the GenericPriceServer type plus the server API, nothing added.
 */
public interface GenericPriceServerAPI extends GenericPriceServer, AbstractServerAPI {

}
