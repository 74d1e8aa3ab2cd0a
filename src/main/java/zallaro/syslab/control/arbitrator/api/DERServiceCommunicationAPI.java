/*
 * Remote interface that takes a RegulationIntent to activate; SimpleFlexhouseBRE calls it on the
 * DER units it looks up.
 */
package zallaro.syslab.control.arbitrator.api;

import java.rmi.Remote;
import java.rmi.RemoteException;

import zallaro.syslab.control.arbitrator.data.RegulationIntent;

public interface DERServiceCommunicationAPI extends Remote {

	public void activateRegulation(RegulationIntent regulationIntent) throws RemoteException;
	
}
