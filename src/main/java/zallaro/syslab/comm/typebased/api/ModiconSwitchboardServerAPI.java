package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.typebased.interfaces.ModiconSwitchboard;

/**
 * Server counterpart: the ModiconSwitchboard type plus the server API, nothing added.
 */
public interface ModiconSwitchboardServerAPI extends ModiconSwitchboard, AbstractServerAPI {

}
