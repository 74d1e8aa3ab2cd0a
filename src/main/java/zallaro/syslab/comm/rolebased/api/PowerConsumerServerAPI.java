/*
 * Merges PowerConsumer with AbstractServerAPI into one type; it shares its role methods with
 * PowerConsumerAccessAPI.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.PowerConsumer;
import zallaro.syslab.comm.shared.AbstractServerAPI;

public interface PowerConsumerServerAPI extends PowerConsumer, AbstractServerAPI {

}
