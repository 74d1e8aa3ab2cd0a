/*
 * Remote contract exposing the latest four temperatures and one DC current reading.
 */
package test.phoenix;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface VRBTempAndDCInterface extends Remote {
  
  public double[] getTemperatures() throws RemoteException;
  public double getDCCurrent() throws RemoteException;
 
}
