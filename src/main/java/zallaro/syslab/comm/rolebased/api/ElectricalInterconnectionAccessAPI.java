/*
 * Merges the ElectricalInterconnection role interface with AbstractClientAPI into one type, adding
 * no members of its own.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.ElectricalInterconnection;
import zallaro.syslab.comm.shared.AbstractClientAPI;

public interface ElectricalInterconnectionAccessAPI extends ElectricalInterconnection, AbstractClientAPI {

}
