/*
 * Remote call that carries the busbar selection as one integer.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SimpleLissajousSelectletInterface extends Remote {
    void setSelectedSystems(int i) throws RemoteException;

}
