/*
 * RMI contract the selectlet uses: getChannelNames fills its list, and setChannel sends the
 * selected row index.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SimpleRMIBarsSelectletInterface extends Remote {
	public String[] getChannelNames() throws RemoteException;
	public void setChannel(int c) throws RemoteException;
}
