/*
 * Merges ElectroChemicalDevice with AbstractServerAPI into one type; it shares its role methods
 * with ElectroChemicalDeviceAccessAPI.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.ElectroChemicalDevice;
import zallaro.syslab.comm.shared.AbstractServerAPI;

public interface ElectroChemicalDeviceServerAPI extends ElectroChemicalDevice, AbstractServerAPI {

}
