/*
 * Merges the FuelConsumer role interface with AbstractClientAPI into one type, adding no members.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.FuelConsumer;
import zallaro.syslab.comm.shared.AbstractClientAPI;

public interface FuelConsumerAccessAPI extends FuelConsumer, AbstractClientAPI {

}
