package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractClientAPI;
import zallaro.syslab.comm.typebased.interfaces.PVSystem;

/**
 * Combines the PVSystem type with the client API and declares nothing else.
 */
public interface PVSystemAccessAPI extends PVSystem, AbstractClientAPI {

}
