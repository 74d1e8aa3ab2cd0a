package zallaro.syslab.gui.wall.selectlets;

import java.net.URL;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.AbstractSelectletStubHelper;
import zallaro.syslab.gui.wall.SecondaryDisplay;

/**
 * Server side exported over RMI; forwards setImage calls to local ChangeListeners.
 */
public class WebImageSelectletStub extends UnicastRemoteObject implements
		AbstractSelectletStub, WebImageSelectletInterface {

	private AbstractSelectletStubHelper helper;

	protected EventListenerList changeListenerList = null;

	public WebImageSelectletStub() throws RemoteException {
		super();
		helper = new AbstractSelectletStubHelper();
	}

	/**
	 * Registers this instance under a name derived from the screen name.
	 */
	@Override
	public String activate(SecondaryDisplay screen) {
		// Register this instance and return the RMI registry name
		String srvName = "WebImageSelectlet-"
				+ Integer.toHexString(screen.getName().hashCode());
		helper.register(srvName, this);
		return srvName;
	}

	/**
	 * Unregisters this instance.
	 */
	@Override
	public void deactivate() {
		helper.unregister();
	}

	@Override
	public void setImage(URL image) throws RemoteException {
		// The URL is passed as the event source, so listeners read it with getSource().
		fireChangeListener(new ChangeEvent(image));
	}

	/**
	 * Registers a ChangeListener.
	 * 
	 * @param listener
	 *            The listener to add
	 */
	public void addChangeListener(ChangeListener listener) {
		// List is created lazily; with no listeners setImage is a no-op.
		if (changeListenerList == null)
			changeListenerList = new EventListenerList();
		changeListenerList.add(ChangeListener.class, listener);
	}

	/**
	 * Notifies all listeners that a new image was set.
	 */
	private void fireChangeListener(ChangeEvent e) {
		if (changeListenerList == null)
			return;
		// Guaranteed to return a non-null array
		Object[] listeners = changeListenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				((ChangeListener) listeners[i + 1]).stateChanged(e);
			}
		}
	}

}
