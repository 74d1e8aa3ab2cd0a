package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractClientAPI;
import zallaro.syslab.comm.typebased.interfaces.SteppedDumpload;

/**
 * Combines the SteppedDumpload type with the client API and declares nothing else.
 */
public interface SteppedDumploadAccessAPI extends SteppedDumpload, AbstractClientAPI {

}
