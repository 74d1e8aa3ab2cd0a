/*
 * Merges the DirectlyConnectedACBus role interface with AbstractClientAPI into one type, adding no
 * members.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.DirectlyConnectedACBus;
import zallaro.syslab.comm.shared.AbstractClientAPI;

public interface DirectlyConnectedACBusAccessAPI extends DirectlyConnectedACBus, AbstractClientAPI {

}
