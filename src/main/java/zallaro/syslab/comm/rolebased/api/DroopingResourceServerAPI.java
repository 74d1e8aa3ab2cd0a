/*
 * Merges DroopingResource with AbstractServerAPI into one type; it shares its role methods with
 * DroopingResourceAccessAPI.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.DroopingResource;
import zallaro.syslab.comm.shared.AbstractServerAPI;

public interface DroopingResourceServerAPI extends DroopingResource, AbstractServerAPI {

}
