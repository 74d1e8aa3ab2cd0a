/*
 * Merges the EnergyStorage role interface with AbstractClientAPI into one type, adding no members.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.EnergyStorage;
import zallaro.syslab.comm.shared.AbstractClientAPI;

public interface EnergyStorageAccessAPI extends EnergyStorage, AbstractClientAPI {

}
