package zallaro.syslab.comm.typebased.interfaces;

import zallaro.syslab.comm.rolebased.interfaces.MeteorologyStation;

/**
 * This interface currently just encapsulates a MeteorologyStation role provider.
 *
 */
public interface MeteoStation extends MeteorologyStation {
}
