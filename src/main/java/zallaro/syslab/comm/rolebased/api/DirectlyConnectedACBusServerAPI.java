/*
 * Merges DirectlyConnectedACBus with AbstractServerAPI into one type; it shares its role methods
 * with DirectlyConnectedACBusAccessAPI.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.DirectlyConnectedACBus;
import zallaro.syslab.comm.shared.AbstractServerAPI;

public interface DirectlyConnectedACBusServerAPI extends DirectlyConnectedACBus, AbstractServerAPI {

}
