package zallaro.syslab.comm.shared;

import java.rmi.RemoteException;

/**
 * Methods every server offers besides its device API. Not {@link java.rmi.Remote} itself:
 * the RMI server APIs add that; the methods declare {@link RemoteException} so they may.
 */
public interface AbstractServerAPI {

	/**
	 * Text a server puts in the message of an exception that the device (not the transport)
	 * caused; clients turn such exceptions into {@link InternalServerException}.
	 */
	String InternalServerExceptionMarker = "InternalServerExceptionMarker";

	/**
	 * Authentication state belongs to the calling connection's session, not the server object, so
	 * one server serves several users at once.
	 */
	boolean authenticate(String username, String password) throws RemoteException;

	boolean isAuthenticated() throws RemoteException;

	void logout() throws RemoteException;
}
