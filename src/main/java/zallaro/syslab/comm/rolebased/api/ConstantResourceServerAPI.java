/*
 * Merges ConstantResource with AbstractServerAPI into one type; it shares its role methods with
 * ConstantResourceAccessAPI.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.ConstantResource;
import zallaro.syslab.comm.shared.AbstractServerAPI;

public interface ConstantResourceServerAPI extends ConstantResource, AbstractServerAPI {

}
