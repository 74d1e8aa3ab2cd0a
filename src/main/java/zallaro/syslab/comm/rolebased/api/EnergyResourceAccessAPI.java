/*
 * Merges the EnergyResource role interface with AbstractClientAPI into one type, adding no
 * members.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.EnergyResource;
import zallaro.syslab.comm.shared.AbstractClientAPI;

public interface EnergyResourceAccessAPI extends EnergyResource, AbstractClientAPI {

}
