package zallaro.syslab.comm.typebased.api;

import zallaro.syslab.comm.shared.AbstractClientAPI;
import zallaro.syslab.comm.typebased.interfaces.DEIFPanelInstrument;

/**
 * Combines the DEIFPanelInstrument type with the client API and declares nothing else.
 */
public interface DEIFPanelInstrumentAccessAPI extends DEIFPanelInstrument, AbstractClientAPI {

}
