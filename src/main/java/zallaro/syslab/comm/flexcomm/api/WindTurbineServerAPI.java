package zallaro.syslab.comm.flexcomm.api;

import zallaro.syslab.comm.shared.AbstractServerAPI;

/**
 * Server side of the wind turbine: the access methods plus the shared server contract, with
 * nothing added.
 */
public interface WindTurbineServerAPI extends WindTurbineAccessAPI, AbstractServerAPI
{
}
