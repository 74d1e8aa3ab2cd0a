/*
 * Joins the generic load accessors with the shared server contract and adds no members of its own.
 */
package zallaro.syslab.comm.flexcomm.api;

import zallaro.syslab.comm.shared.AbstractServerAPI;

public interface GenericLoadServerAPI extends GenericLoadAccessAPI, AbstractServerAPI
{
}
