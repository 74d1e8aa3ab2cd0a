/*
 * Remote interface that maps a child agent's registry name to the registry name of its substation.
 */
package zallaro.syslab.control.arbitrator.api;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SubstationDirectoryCommunicationAPI extends Remote {

	public String lookupSubstation(String childAgentAddress) throws RemoteException;
	
}
