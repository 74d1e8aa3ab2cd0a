package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.typebased.interfaces.DEIFDieselGenset;

/**
 * Server counterpart: the DEIFDieselGenset type plus the server API, nothing added.
 */
public interface DEIFDieselGensetServerAPI extends DEIFDieselGenset, AbstractServerAPI {

}
