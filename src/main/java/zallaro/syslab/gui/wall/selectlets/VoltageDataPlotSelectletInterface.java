/*
 * Remote contract for a data-plot control: one query for channel names and five calls that push
 * settings, each able to fail with RemoteException.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface VoltageDataPlotSelectletInterface extends Remote {

    public String[] getChannelNames() throws RemoteException;

    public void selectActiveChannels(boolean[] active)
	    throws RemoteException;

    public void setUpdateRate(int msecs) throws RemoteException;

    public void setDisplayInterval(int secs) throws RemoteException;

    public void setLegendVisible(boolean visible) throws RemoteException;

    void setMeanPeriods(int[] meanPeriods) throws RemoteException;
}
