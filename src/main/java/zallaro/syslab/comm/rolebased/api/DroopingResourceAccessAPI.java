/*
 * Merges the DroopingResource role interface with AbstractClientAPI into one type, adding no
 * members.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.DroopingResource;
import zallaro.syslab.comm.shared.AbstractClientAPI;

public interface DroopingResourceAccessAPI extends DroopingResource, AbstractClientAPI {

}
