package zallaro.syslab.gui.wall.selectlets;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote interface for the GeoCAN selectlet.
 *
 */
public interface GeoCANSelectletInterface extends Remote {
    /**
     * Implementations fire a reset action to their registered listeners; no arguments or return
     * value cross the wire.
     */
    public void resetDisplay() throws RemoteException;
}
