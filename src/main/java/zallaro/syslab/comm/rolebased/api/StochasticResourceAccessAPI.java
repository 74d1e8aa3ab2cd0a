/*
 * Merges the StochasticResource role interface with AbstractClientAPI into one type, adding no
 * members.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.StochasticResource;
import zallaro.syslab.comm.shared.AbstractClientAPI;

public interface StochasticResourceAccessAPI extends StochasticResource, AbstractClientAPI {

}
