package zallaro.syslab.comm.flexcomm.api;

import zallaro.syslab.comm.shared.AbstractServerAPI;

/**
 * Server API for diesel generator sets.
 *
 * Combines the access API with the common server API.
 *
 */
public interface DieselGensetServerAPI extends DieselGensetAccessAPI, AbstractServerAPI {

}
