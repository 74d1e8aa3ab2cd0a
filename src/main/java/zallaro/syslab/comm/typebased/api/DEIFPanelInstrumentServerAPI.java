package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractServerAPI;
import zallaro.syslab.comm.typebased.interfaces.DEIFPanelInstrument;

/**
 * Server counterpart: the DEIFPanelInstrument type plus the server API, nothing added.
 */
public interface DEIFPanelInstrumentServerAPI extends DEIFPanelInstrument, AbstractServerAPI {

}
