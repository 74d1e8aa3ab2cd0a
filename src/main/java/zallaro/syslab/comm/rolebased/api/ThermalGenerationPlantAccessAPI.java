/*
 * Merges the ThermalGenerationPlant role interface with AbstractClientAPI into one type, adding no
 * members.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.ThermalGenerationPlant;
import zallaro.syslab.comm.shared.AbstractClientAPI;

public interface ThermalGenerationPlantAccessAPI extends ThermalGenerationPlant, AbstractClientAPI {

}
