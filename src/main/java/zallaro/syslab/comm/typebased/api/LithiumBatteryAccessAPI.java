package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractClientAPI;
import zallaro.syslab.comm.typebased.interfaces.LithiumBattery;

/**
 * Combines the LithiumBattery type with the client API and declares nothing else.
 */
public interface LithiumBatteryAccessAPI extends LithiumBattery, AbstractClientAPI {

}
