package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractClientAPI;
import zallaro.syslab.comm.typebased.interfaces.DEIFDieselGenset;

/**
 * Combines the DEIFDieselGenset type with the client API and declares nothing else.
 */
public interface DEIFDieselGensetAccessAPI extends DEIFDieselGenset, AbstractClientAPI {

}
