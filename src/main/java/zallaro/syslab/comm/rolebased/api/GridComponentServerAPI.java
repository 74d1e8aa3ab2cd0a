/*
 * Merges GridComponent with AbstractServerAPI into one type; it shares its role methods with
 * GridComponentAccessAPI.
 */
package zallaro.syslab.comm.rolebased.api;

import zallaro.syslab.comm.rolebased.interfaces.GridComponent;
import zallaro.syslab.comm.shared.AbstractServerAPI;

public interface GridComponentServerAPI extends GridComponent, AbstractServerAPI {

}
