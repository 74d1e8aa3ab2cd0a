/*
 * Remote interface through which a BRE agent is handed a permission decision over RMI.
 */
package zallaro.syslab.control.arbitrator.api;

import java.rmi.Remote;
import java.rmi.RemoteException;

import zallaro.syslab.control.arbitrator.data.RegulationPermission;

public interface BRECommunicationAPI extends Remote {
	
	public void setPermission(RegulationPermission permission) throws RemoteException;

}
