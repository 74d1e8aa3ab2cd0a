/*
 * Server-side RMI object for a data-plot selectlet. It holds the channel names given at
 * construction and turns each remote setter call into a typed ChangeEvent fired to locally
 * registered listeners. activate registers it under a name derived from the screen and returns
 * that name, and deactivate unregisters it through the same helper. Nothing received is stored, so
 * only listeners added before a call arrives see it.
 */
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

public class VoltageDataPlotSelectletStub extends UnicastRemoteObject implements
		AbstractSelectletStub,
		DataPlotSelectletInterface {

	private String[] channels;

	/**
	 * Created on the first addChangeListener; while it is null, fired events are dropped.
	 */
	protected EventListenerList changeListenerList = null;
	private AbstractSelectletStubHelper helper;

	public VoltageDataPlotSelectletStub(String[] channels)
			throws RemoteException {
		this.channels = channels;
		helper = new AbstractSelectletStubHelper();
	}

	@Override
	public String activate(SecondaryDisplay screen) {
		// The name is the prefix plus the hex hash of the screen name, e.g. a hash of 255 gives
		// "VoltageDataPlotSelectlet-ff"; negative hashes print as eight hex digits in two's
		// complement, and screens with equal names map to the same name.
		String srvName = "VoltageDataPlotSelectlet-"
				+ Integer.toHexString(screen.getName().hashCode());
		helper.register(srvName, this);
		return srvName;
	}

	@Override
	public void deactivate() {
		helper.unregister();
	}

	public void addChangeListener(ChangeListener listener) {
		if (changeListenerList == null) {
			changeListenerList = new EventListenerList();
		}
		changeListenerList.add(ChangeListener.class, listener);
	}

	private void fireChangeListener(ChangeEvent e) {
		if (changeListenerList == null) {
			return;
		}

		Object[] listeners = changeListenerList.getListenerList();
		// EventListenerList stores class and listener pairs, hence the step of two; walking from
		// the end calls listeners in reverse order of addition, on the thread that delivered the
		// remote call.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				((ChangeListener) listeners[i + 1]).stateChanged(e);
			}
		}
	}

	@Override
	public String[] getChannelNames() throws RemoteException {
		return channels;
	}

	@Override
	public void selectActiveChannels(boolean[] active) throws RemoteException {
		// The flag array is passed on as received, one entry per channel name.
		fireChangeListener(new PlotChannelsChangeEvent(active));
	}

	/**
	 * Set the currently displayed interval.
	 * 
	 * @param secs
	 *            Displayed interval in seconds
	 * @throws RemoteException
	 */
	@Override
	public void setDisplayInterval(int secs) throws RemoteException {
		fireChangeListener(new DisplayIntervalChangeEvent(secs));
	}

	/**
	 * Set the visibility of the plot legend.
	 * 
	 * @param visible
	 *            True if the legend should be visible. False otherwise.
	 * @throws RemoteException
	 */
	@Override
	public void setLegendVisible(boolean visible) throws RemoteException {
		fireChangeListener(new LegendVisibleChangeEvent(visible));
	}

	/**
	 * Set the update rate.
	 * 
	 * @param msecs
	 *            The update rate in milliseconds.
	 * @throws RemoteException
	 */
	@Override
	public void setUpdateRate(int msecs) throws RemoteException {
		fireChangeListener(new UpdateRateChangeEvent(msecs));
	}

        @Override
        public void setMeanPeriods(int[] meanPeriods) throws RemoteException {
            fireChangeListener(new MeanPeriodsChangeEvent(meanPeriods));
        }
}
