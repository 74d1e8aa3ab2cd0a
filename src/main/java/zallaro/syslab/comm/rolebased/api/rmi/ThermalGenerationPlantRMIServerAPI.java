package zallaro.syslab.comm.rolebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.rolebased.api.ThermalGenerationPlantServerAPI;

/**
 * This is the full server-side RMI API for controlling thermal generation plants.
 */
public interface ThermalGenerationPlantRMIServerAPI extends ThermalGenerationPlantServerAPI, Remote {
	//No additional methods
}
