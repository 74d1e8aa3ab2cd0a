package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.typebased.interfaces.PVSystem;

/**
 * Server counterpart: the PVSystem type plus the server API, nothing added.
 */
public interface PVSystemServerAPI extends PVSystem, AbstractServerAPI {

}
