/*
 * Merges EnergyResource with AbstractServerAPI into one type; it shares its role methods with
 * EnergyResourceAccessAPI.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.EnergyResource;
import zallaro.syslab.comm.shared.AbstractServerAPI;

public interface EnergyResourceServerAPI extends EnergyResource, AbstractServerAPI {

}
