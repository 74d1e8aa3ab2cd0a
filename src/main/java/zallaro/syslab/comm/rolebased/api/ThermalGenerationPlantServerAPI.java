package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.ThermalGenerationPlant;
import zallaro.syslab.comm.shared.AbstractServerAPI;

/**
 * This is the full server-side API for thermal generation plants.
 */
public interface ThermalGenerationPlantServerAPI extends ThermalGenerationPlant, AbstractServerAPI {
	//No additional methods
}
