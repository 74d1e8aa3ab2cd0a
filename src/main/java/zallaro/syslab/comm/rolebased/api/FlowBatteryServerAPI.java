/*
 * Merges FlowBattery with AbstractServerAPI into one type; it shares its role methods with
 * FlowBatteryAccessAPI.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.FlowBattery;
import zallaro.syslab.comm.shared.AbstractServerAPI;

public interface FlowBatteryServerAPI extends FlowBattery, AbstractServerAPI {

}
