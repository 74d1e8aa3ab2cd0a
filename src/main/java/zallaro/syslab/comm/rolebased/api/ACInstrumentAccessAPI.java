/*
 * Merges the ACInstrument role interface with AbstractClientAPI into one type, adding no members.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.ACInstrument;
import zallaro.syslab.comm.shared.AbstractClientAPI;

public interface ACInstrumentAccessAPI extends ACInstrument, AbstractClientAPI {

}
