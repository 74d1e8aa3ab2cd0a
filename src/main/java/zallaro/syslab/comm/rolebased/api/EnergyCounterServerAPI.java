/*
 * Merges EnergyCounter with AbstractServerAPI into one type; it shares its role methods with
 * EnergyCounterAccessAPI.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.EnergyCounter;
import zallaro.syslab.comm.shared.AbstractServerAPI;

public interface EnergyCounterServerAPI extends EnergyCounter, AbstractServerAPI {

}
