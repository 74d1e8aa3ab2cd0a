package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.typebased.interfaces.LithiumBattery;

/**
 * Server counterpart: the LithiumBattery type plus the server API, nothing added.
 */
public interface LithiumBatteryServerAPI extends LithiumBattery, AbstractServerAPI {

}
