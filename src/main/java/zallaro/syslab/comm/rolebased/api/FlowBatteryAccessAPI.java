/*
 * Merges the FlowBattery role interface with AbstractClientAPI into one type, adding no members.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.FlowBattery;
import zallaro.syslab.comm.shared.AbstractClientAPI;

public interface FlowBatteryAccessAPI extends FlowBattery, AbstractClientAPI {

}
