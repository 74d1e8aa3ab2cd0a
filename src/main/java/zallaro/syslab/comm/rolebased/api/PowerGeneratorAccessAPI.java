/*
 * Merges the PowerGenerator role interface with AbstractClientAPI into one type, adding no
 * members.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.PowerGenerator;
import zallaro.syslab.comm.shared.AbstractClientAPI;

public interface PowerGeneratorAccessAPI extends PowerGenerator, AbstractClientAPI {

}
