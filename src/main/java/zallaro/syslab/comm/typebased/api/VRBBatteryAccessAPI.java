package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractClientAPI;
import zallaro.syslab.comm.typebased.interfaces.VRBBattery;

/**
 * Combines the VRBBattery type with the client API and declares nothing else.
 */
public interface VRBBatteryAccessAPI extends VRBBattery, AbstractClientAPI {

}
