/*
 * Remote interface that receives a RegulationIntent for checking; the caller sets the intent's
 * callback address first so a permission can be sent back.
 */
package zallaro.syslab.control.arbitrator.api;

import java.rmi.Remote;
import java.rmi.RemoteException;

import zallaro.syslab.control.arbitrator.data.RegulationIntent;

public interface SubstationCommunicationAPI extends Remote {
	
	public void checkRegulationIntent(RegulationIntent regulationIntent) throws RemoteException;

}
