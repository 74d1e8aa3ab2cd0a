/*
 * Merges ElectricalInterconnection with AbstractServerAPI into one type; it shares its role
 * methods with ElectricalInterconnectionAccessAPI.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.ElectricalInterconnection;
import zallaro.syslab.comm.shared.AbstractServerAPI;

public interface ElectricalInterconnectionServerAPI extends ElectricalInterconnection, AbstractServerAPI {

}
