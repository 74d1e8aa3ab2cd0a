/*
 * Remote interface through which a GUI reads, over RMI, bus voltages, DER powers and differential
 * DER power set points as double arrays.
 */
package zallaro.syslab.control.demo.simplevoltctrl;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SimpleVoltageControllerGUIInterface extends Remote {
	public double[] getBusVoltages() throws RemoteException;
	public double[] getDERPower() throws RemoteException;
	public double[] getDERDiffPower() throws RemoteException;
}
