/*
 * Merges the EnergyCounter role interface with AbstractClientAPI into one type, adding no members.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.EnergyCounter;
import zallaro.syslab.comm.shared.AbstractClientAPI;

public interface EnergyCounterAccessAPI extends EnergyCounter, AbstractClientAPI {

}
