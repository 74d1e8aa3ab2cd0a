/*
 * Merges the ElectroChemicalDevice role interface with AbstractClientAPI into one type, adding no
 * members.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.ElectroChemicalDevice;
import zallaro.syslab.comm.shared.AbstractClientAPI;

public interface ElectroChemicalDeviceAccessAPI extends ElectroChemicalDevice, AbstractClientAPI {

}
