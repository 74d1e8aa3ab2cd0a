package zallaro.syslab.comm.rolebased.api.rmi;

import java.rmi.Remote;

import zallaro.syslab.comm.rolebased.api.ElectroChemicalDeviceServerAPI;

/**
 * This is the full server-side RMI API for controlling electro chemical batteries such as Lithium Ion batteries and
 * flow batteries.
 */
public interface ElectroChemicalDeviceRMIServerAPI extends ElectroChemicalDeviceServerAPI, Remote {
	//No additional methods
}
