package zallaro.syslab.comm.flexcomm.api;

import zallaro.syslab.comm.shared.AbstractServerAPI;

/**
 * Server API for battery controllers.
 *
 * Combines the access API with the common server API.
 *
 */
public interface BatteryServerAPI extends BatteryAccessAPI, AbstractServerAPI {

}
