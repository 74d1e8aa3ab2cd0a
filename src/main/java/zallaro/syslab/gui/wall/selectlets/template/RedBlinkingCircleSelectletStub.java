/*
 * Serves as the remote endpoint that the selectlet's setColor calls reach. activate registers this
 * object under a name derived from the screen, and deactivate unregisters it through the same
 * helper. Each incoming color string is passed on to local ChangeListeners as the source of a
 * ChangeEvent. Until addChangeListener has been called, setColor calls are dropped.
 */
package zallaro.syslab.gui.wall.selectlets.template;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.AbstractSelectletStubHelper;
import zallaro.syslab.gui.wall.SecondaryDisplay;

//#######################################################
// "Stub" class that encapsulates the remote interface
// of the selectlet. 
//#######################################################
public class RedBlinkingCircleSelectletStub extends UnicastRemoteObject 
implements AbstractSelectletStub, RedBlinkingCircleSelectletInterface {

	protected EventListenerList changeListenerList = null;

	private AbstractSelectletStubHelper helper = new AbstractSelectletStubHelper();

	public RedBlinkingCircleSelectletStub() throws RemoteException {
		super();
	}

	@Override
	public String activate(SecondaryDisplay screen) {
		// A screen name whose hashCode is 255 gives "RedBlinkingCircleSelectlet-ff"; a negative
		// hashCode gives eight hex digits of its two's-complement form, and screens with equal
		// hash codes get the same name.
		String srvName = "RedBlinkingCircleSelectlet" + "-" + Integer.toHexString(screen.getName().hashCode());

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
		// EventListenerList keeps class and listener in adjacent pairs, so the loop steps by two
		// from the last pair and notifies listeners in reverse order of addition.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				((ChangeListener) listeners[i + 1]).stateChanged(e);
			}
		}
	}

	@Override
	public void setColor(String color) throws RemoteException {
		fireChangeListener(new ChangeEvent(color));
		
	}

}
