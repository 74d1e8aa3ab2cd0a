/*
 * Merges the ConstantResource role interface with AbstractClientAPI into one type, adding no
 * members.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.ConstantResource;
import zallaro.syslab.comm.shared.AbstractClientAPI;

public interface ConstantResourceAccessAPI extends ConstantResource, AbstractClientAPI {

}
