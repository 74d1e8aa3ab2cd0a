package zallaro.syslab.comm.typebased.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import zallaro.syslab.comm.typebased.api.GenericLoadServerAPI;

/**
 * This is the full server-side RMI API of the GenericLoad type.
 */
public interface GenericLoadRMIServerAPI extends GenericLoadServerAPI, Remote {
	/**
	 * A test call that always fails on the server, for checking how clients handle
	 * server-side failures.
	 */
	void getCommunicationException() throws RemoteException;
}
