/*
 * Merges DeferrableLoad with AbstractServerAPI into one type; it shares its role methods with
 * DeferrableLoadAccessAPI.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.DeferrableLoad;
import zallaro.syslab.comm.shared.AbstractServerAPI;

public interface DeferrableLoadServerAPI extends DeferrableLoad, AbstractServerAPI {

}
