package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.typebased.interfaces.SteppedDumpload;

/**
 * Server counterpart: the SteppedDumpload type plus the server API, nothing added.
 */
public interface SteppedDumploadServerAPI extends SteppedDumpload, AbstractServerAPI {

}
