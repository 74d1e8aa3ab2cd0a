/*
 * Server-side RMI object for the Lissajous panel, registered by activate under a name built from
 * the hex hash of the screen name. Incoming setSelectedSystems calls become ChangeEvents whose
 * source is the boxed integer. These are passed to local change listeners, newest first.
 * setChannel fires the same kind of event for a channel number.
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

public class SimpleLissajousSelectletStub extends UnicastRemoteObject implements AbstractSelectletStub, SimpleLissajousSelectletInterface {
    private static final long serialVersionUID = -1418262573787017248L;
    protected EventListenerList changeListenerList = null; //listener for selectlet's state change
    /**
     * Registration and unregistration both go through this helper.
     */
    private AbstractSelectletStubHelper helper=new AbstractSelectletStubHelper();

    public SimpleLissajousSelectletStub() throws RemoteException
    {
    }

    public String activate(SecondaryDisplay screen)
    {	String srvName = "SimpleLissajousSelectlet-"+Integer.toHexString(screen.getName().hashCode());
        helper.register(srvName, this);
        return srvName;
    }

    public void deactivate()
    {	helper.unregister();
    }

    public void addChangeListener( ChangeListener listener )
    {    if ( changeListenerList == null )
        changeListenerList = new EventListenerList();
        changeListenerList.add( ChangeListener.class, listener );
    }

    private void fireChangeListener( ChangeEvent e )
    {    if ( changeListenerList == null ) return;
        // Walks the class/listener pairs from the end, so listeners added later are notified
        // first.
        Object[] listeners = changeListenerList.getListenerList();
        //the list has format {Class1, Listener1, Class2, Listener2, ...}
        for ( int i = listeners.length - 2; i >= 0; i-=2 )
            if ( listeners[i] == ChangeListener.class )
                ((ChangeListener)listeners[i+1]).stateChanged( e );
    }

    public void setChannel(int channel) throws RemoteException {
        fireChangeListener( new ChangeEvent(new Integer(channel)) );
    }

    @Override
    public void setSelectedSystems(int i) throws RemoteException {
        // The event source is the boxed selection value, for example 3 when both busbars are
        // chosen.
        fireChangeListener( new ChangeEvent(new Integer(i)) );
    }
}
