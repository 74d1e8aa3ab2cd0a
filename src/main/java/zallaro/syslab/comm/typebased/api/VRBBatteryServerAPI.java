package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.typebased.interfaces.VRBBattery;

/**
 * Server counterpart: the VRBBattery type plus the server API, nothing added.
 */
public interface VRBBatteryServerAPI extends VRBBattery, AbstractServerAPI {

}
