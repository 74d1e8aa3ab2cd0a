/*
 * Merges InverterConnectedDCBus with AbstractServerAPI into one type; it shares its role methods
 * with InverterConnectedDCBusAccessAPI.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.InverterConnectedDCBus;
import zallaro.syslab.comm.shared.AbstractServerAPI;

public interface InverterConnectedDCBusServerAPI extends InverterConnectedDCBus, AbstractServerAPI {

}
