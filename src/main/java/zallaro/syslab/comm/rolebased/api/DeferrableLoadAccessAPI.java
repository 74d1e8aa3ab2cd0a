/*
 * Merges the DeferrableLoad role interface with AbstractClientAPI into one type, adding no
 * members.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.DeferrableLoad;
import zallaro.syslab.comm.shared.AbstractClientAPI;

public interface DeferrableLoadAccessAPI extends DeferrableLoad, AbstractClientAPI {

}
