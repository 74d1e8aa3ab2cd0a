/*
 * Remote contract with two one-argument methods, each of which can fail with RemoteException.
 */
package test.rmiauth;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RMIAuthTestInterface extends Remote
{
	public void methodA(int a) throws RemoteException;
	public void methodB(String b) throws RemoteException;
	
}
