/*
 * Merges the InverterConnectedDCBus role interface with AbstractClientAPI into one type, adding no
 * members.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.InverterConnectedDCBus;
import zallaro.syslab.comm.shared.AbstractClientAPI;

public interface InverterConnectedDCBusAccessAPI extends InverterConnectedDCBus, AbstractClientAPI {

}
