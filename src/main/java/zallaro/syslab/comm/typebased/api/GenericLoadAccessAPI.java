package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractClientAPI;
import zallaro.syslab.comm.typebased.interfaces.GenericLoad;

/**
 * Combines the GenericLoad type with the client API and declares nothing else.
 */
public interface GenericLoadAccessAPI extends GenericLoad, AbstractClientAPI {

}
