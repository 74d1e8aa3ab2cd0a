/*
 * Merges SignalActivatedReserve with AbstractServerAPI into one type; it shares its role methods
 * with SignalActivatedReserveAccessAPI.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.SignalActivatedReserve;
import zallaro.syslab.comm.shared.AbstractServerAPI;

public interface SignalActivatedReserveServerAPI extends SignalActivatedReserve, AbstractServerAPI {

}
