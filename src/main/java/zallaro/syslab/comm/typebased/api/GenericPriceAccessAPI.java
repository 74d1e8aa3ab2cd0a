package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractClientAPI;
import zallaro.syslab.comm.typebased.interfaces.GenericPriceServer;

/**
 * Combines the GenericPriceServer type with the client API and declares nothing else.
 */
public interface GenericPriceAccessAPI extends GenericPriceServer, AbstractClientAPI {

}
