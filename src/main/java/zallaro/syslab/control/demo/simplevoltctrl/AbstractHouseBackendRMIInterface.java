package zallaro.syslab.control.demo.simplevoltctrl;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Backend interface for using a virtual house with the SimpleVoltCtrl demo.
 * 
 * Everything uses SI-units.
 * 
 */
public interface AbstractHouseBackendRMIInterface extends Remote {
  
  
  /**
   * Power values for each of the simulated houses (SI units).
   * 
   * @return power for houses 
   * @throws RemoteException
   */
  public double[] getDERPower() throws RemoteException;
  
  /**
   * Get the differential power model value for each house (SI units).
   * 
   * @return differential power for houses 
   * @throws RemoteException
   */
  public double[] getDERDiffPower() throws RemoteException;
  
  /**
   * Set the differential power model value for each house (SI units).
   * @param dp
   * @throws RemoteException
   */
  public void setDERDiffPower(double[] dp) throws RemoteException;
 
}
