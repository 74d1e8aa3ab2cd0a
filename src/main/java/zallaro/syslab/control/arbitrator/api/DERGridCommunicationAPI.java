/*
 * Remote interface for receiving a RegulationPermission over RMI; PredefinedSchedule implements it
 * to learn whether its intent was accepted.
 */
package zallaro.syslab.control.arbitrator.api;

import java.rmi.Remote;
import java.rmi.RemoteException;

import zallaro.syslab.control.arbitrator.data.RegulationPermission;

public interface DERGridCommunicationAPI extends Remote {

	public void setPermission(RegulationPermission permission) throws RemoteException;
	
}
