/*
 * Merges FuelConsumer with AbstractServerAPI into one type; it shares its role methods with
 * FuelConsumerAccessAPI.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.FuelConsumer;
import zallaro.syslab.comm.shared.AbstractServerAPI;

public interface FuelConsumerServerAPI extends FuelConsumer, AbstractServerAPI {

}
