/*
 * Merges PowerGenerator with AbstractServerAPI into one type; it shares its role methods with
 * PowerGeneratorAccessAPI.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.PowerGenerator;
import zallaro.syslab.comm.shared.AbstractServerAPI;

public interface PowerGeneratorServerAPI extends PowerGenerator, AbstractServerAPI {

}
