package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractClientAPI;
import zallaro.syslab.comm.typebased.interfaces.ModiconSwitchboard;

/**
 * Combines the ModiconSwitchboard type with the client API and declares nothing else.
 */
public interface ModiconSwitchboardAccessAPI extends ModiconSwitchboard, AbstractClientAPI {

}
