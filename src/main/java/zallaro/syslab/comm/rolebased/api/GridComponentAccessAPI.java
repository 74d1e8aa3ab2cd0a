/*
 * Merges the GridComponent role interface with AbstractClientAPI into one type, adding no members.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.GridComponent;
import zallaro.syslab.comm.shared.AbstractClientAPI;

public interface GridComponentAccessAPI extends GridComponent, AbstractClientAPI {

}
