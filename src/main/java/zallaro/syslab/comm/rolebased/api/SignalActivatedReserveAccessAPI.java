/*
 * Merges the SignalActivatedReserve role interface with AbstractClientAPI into one type, adding no
 * members.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.SignalActivatedReserve;
import zallaro.syslab.comm.shared.AbstractClientAPI;

public interface SignalActivatedReserveAccessAPI extends SignalActivatedReserve, AbstractClientAPI {

}
