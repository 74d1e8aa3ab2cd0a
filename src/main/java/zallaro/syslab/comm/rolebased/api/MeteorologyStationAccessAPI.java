/*
 * Merges the MeteorologyStation role interface with AbstractClientAPI into one type, adding no
 * members.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.MeteorologyStation;
import zallaro.syslab.comm.shared.AbstractClientAPI;

public interface MeteorologyStationAccessAPI extends MeteorologyStation, AbstractClientAPI {

}
