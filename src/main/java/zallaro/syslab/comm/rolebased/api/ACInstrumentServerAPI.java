/*
 * Merges ACInstrument with AbstractServerAPI into one type; it shares its role methods with
 * ACInstrumentAccessAPI.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.ACInstrument;
import zallaro.syslab.comm.shared.AbstractServerAPI;

public interface ACInstrumentServerAPI extends ACInstrument, AbstractServerAPI {
	//nothing else to do
}
