package zallaro.syslab.gui.wall.selectlets;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.AbstractSelectletStubHelper;
import zallaro.syslab.gui.wall.SecondaryDisplay;
import zallaro.syslab.gui.wall.displets.dataplot.DisplayIntervalChangeEvent;
import zallaro.syslab.gui.wall.displets.dataplot.LegendVisibleChangeEvent;
import zallaro.syslab.gui.wall.displets.dataplot.MeanPeriodsChangeEvent;
import zallaro.syslab.gui.wall.displets.dataplot.PlotChannelsChangeEvent;
import zallaro.syslab.gui.wall.displets.dataplot.UpdateRateChangeEvent;

/**
 * Stub for plain GUI selectlet.
 *
 */
public class QDataPlotSelectletStub extends UnicastRemoteObject
    implements AbstractSelectletStub, DataPlotSelectletInterface {
    /**
     * Stored as given and returned as the same array by getChannelNames.
     */
    private String[] channels;
    protected EventListenerList changeListenerList = null;
    private AbstractSelectletStubHelper helper;

	/**
     * Create this selectlet stub.
     * @param channels List of channel names.
     * @throws RemoteException It might.
     */
    public QDataPlotSelectletStub(String[] channels) throws RemoteException {
        super();
        this.channels = channels;
        this.helper = new AbstractSelectletStubHelper();
    }
    
	public String activate(SecondaryDisplay screen) {
    	// The service name is derived the same way as for the GeoCAN stub but uses its own prefix.
    	// The client selectlet must be given this name through setStubName.
    	String srvName = "DataPlotSelectlet-"+Integer.toHexString(screen.getName().hashCode());
    	this.helper.register(srvName, this);
    	return srvName;
    }

	public void deactivate() {
    	this.helper.unregister();
    }
	
    /**
     * Add a change listener.
     * @param listener Swing-compliant ChangeListener instance.
     */
    public void addChangeListener(ChangeListener listener) {
        if (changeListenerList == null) {
            changeListenerList = new EventListenerList();
        }
        changeListenerList.add(ChangeListener.class, listener);
    }
    
    /**
     * Listeners run on the calling thread, which for remote calls is an RMI thread rather than the
     * Swing event thread. They are notified in reverse order of addition.
     */
    private void fireChangeListener(ChangeEvent e) {
        if (changeListenerList == null) return;
        Object[] listeners = changeListenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener) listeners[i + 1]).stateChanged(e);
            }
        }
    }
    
    /*********************
     * Implementation of DataPlotSelectletInterface.
     */
	/**
     * Get name of channels.
     * @return List of channel names
     * @throws RemoteException
     */
    public String[] getChannelNames() throws RemoteException {
        // Over RMI the caller receives a serialized copy of this array.
        return channels;
    }
    
    /**
     * Selects which channels to plot.
     * @param active
     * @throws RemoteException
     */
    public void selectActiveChannels(boolean[] active) throws RemoteException {
        // Every setter only forwards its value as a change event; the stub keeps no state apart
        // from the channel names.
        this.fireChangeListener(new PlotChannelsChangeEvent(active));
    }
    
    /**
     * Set interval length in seconds.
     * @param secs Amount of historic data to display.
     * @throws RemoteException
     */
    public void setDisplayInterval(int secs) throws RemoteException {
        this.fireChangeListener(new DisplayIntervalChangeEvent(secs));
    }
    
    /**
     * Show or hide legend.
     * @param visible 
     * @throws RemoteException
     */
    public void setLegendVisible(boolean visible) throws RemoteException {
        this.fireChangeListener(new LegendVisibleChangeEvent(visible));
    }
    
    /**
     * Set update rate in milliseconds.
     * @param msecs 
     * @throws RemoteException
     */
    public void setUpdateRate(int msecs) throws RemoteException {
        this.fireChangeListener(new UpdateRateChangeEvent(msecs));
    }

    public void setMeanPeriods(int[] meanPeriods) throws RemoteException {
        this.fireChangeListener(new MeanPeriodsChangeEvent(meanPeriods));
    }
}
