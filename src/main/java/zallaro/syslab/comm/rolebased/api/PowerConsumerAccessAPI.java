/*
 * Merges the PowerConsumer role interface with AbstractClientAPI into one type, adding no members.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.PowerConsumer;
import zallaro.syslab.comm.shared.AbstractClientAPI;

public interface PowerConsumerAccessAPI extends PowerConsumer, AbstractClientAPI {

}
