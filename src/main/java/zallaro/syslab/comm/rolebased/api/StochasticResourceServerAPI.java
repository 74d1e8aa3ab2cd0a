/*
 * Merges StochasticResource with AbstractServerAPI into one type; it shares its role methods with
 * StochasticResourceAccessAPI.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.StochasticResource;
import zallaro.syslab.comm.shared.AbstractServerAPI;

public interface StochasticResourceServerAPI extends StochasticResource, AbstractServerAPI {

}
