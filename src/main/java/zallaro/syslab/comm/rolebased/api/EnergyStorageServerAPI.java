/*
 * Merges EnergyStorage with AbstractServerAPI into one type; it shares its role methods with
 * EnergyStorageAccessAPI.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.EnergyStorage;
import zallaro.syslab.comm.shared.AbstractServerAPI;

public interface EnergyStorageServerAPI extends EnergyStorage, AbstractServerAPI {

}
