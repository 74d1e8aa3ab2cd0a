/*
 * Declares the remote operations for driving a data plot: read channel names, choose plotted
 * channels with one boolean per channel, and set the update rate in milliseconds, the history in
 * seconds, legend visibility and per-channel mean periods.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface for the plain GUI selectlet for the RDataPlotDisplet.
 *
 */
public interface QDataPlotSelectletInterface extends Remote {
    
    public String[] getChannelNames() throws RemoteException;
    public void selectActiveChannels(boolean[] active) throws RemoteException;
    
    public void setUpdateRate(int msecs) throws RemoteException;
    public void setDisplayInterval(int secs) throws RemoteException;
    public void setLegendVisible(boolean visible) throws RemoteException;
    public void setMeanPeriods(int[] meanPeriods) throws RemoteException;
}
