/*
 * Exports an RMI object that lets a remote caller reset a GeoCAN display. activate registers it
 * through the helper under a name built from the screen's name, and deactivate unregisters it
 * through the same helper. A remote resetDisplay call becomes a ResetDisplayEvent passed to each
 * ActionListener added locally. The listener list is created only when the first listener is
 * added.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.swing.event.EventListenerList;

import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.AbstractSelectletStubHelper;
import zallaro.syslab.gui.wall.SecondaryDisplay;
import zallaro.syslab.gui.wall.displets.geocan.ResetDisplayEvent;

/**
 * Stub for GeoCAN selectlet.
 *
 */
public class GeoCANSelectletStub extends UnicastRemoteObject implements AbstractSelectletStub, GeoCANSelectletInterface {
    protected EventListenerList actionListenerList = null;
    
    private AbstractSelectletStubHelper helper;
    
	public GeoCANSelectletStub() throws RemoteException {
		helper = new AbstractSelectletStubHelper();
	}

	public String activate(SecondaryDisplay screen) {
		// The name joins a fixed prefix with the hex form of the screen name's hash code, so a
		// hash of 255 gives "GeoCANSelectlet-ff" and a hash of -1 gives
		// "GeoCANSelectlet-ffffffff".
		String srvName = "GeoCANSelectlet-"+Integer.toHexString(screen.getName().hashCode());
		this.helper.register(srvName, this);
		return srvName;
	}

	public void deactivate() {
		this.helper.unregister();
	}

	/**
     * Add an action listener.
     * @param listener Swing-compliant ActionListener instance.
     */
    public void addActionListener(ActionListener listener) {
        if (actionListenerList == null) {
            actionListenerList = new EventListenerList();
        }
        actionListenerList.add(ActionListener.class, listener);
    }
    
    private void fireActionListener(ActionEvent e) {
        // With no listener ever added, a remote reset has no effect.
        if (actionListenerList == null) return;
        Object[] listeners = actionListenerList.getListenerList();
        // EventListenerList keeps class and listener in alternating slots, so stepping back by two
        // from the end notifies listeners in reverse order of addition.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class) {
                ((ActionListener) listeners[i + 1]).actionPerformed(e);
            }
        }
    }

    public void resetDisplay() throws RemoteException {
        // The event carries id 0 and no command string.
        this.fireActionListener(new ResetDisplayEvent(this, 0, null));
    }
}
