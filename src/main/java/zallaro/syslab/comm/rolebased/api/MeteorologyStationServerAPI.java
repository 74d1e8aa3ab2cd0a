/*
 * Merges MeteorologyStation with AbstractServerAPI into one type; it shares its role methods with
 * MeteorologyStationAccessAPI.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.MeteorologyStation;
import zallaro.syslab.comm.shared.AbstractServerAPI;

public interface MeteorologyStationServerAPI extends MeteorologyStation, AbstractServerAPI {

}
