package zallaro.syslab.gui.wall.selectlets;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.AbstractSelectletStubHelper;
import zallaro.syslab.gui.wall.SecondaryDisplay;

/*
 * This is the RMI selectlet server stub that has to be associated with this selectlet.
 */

public class SimpleRMIBarsSelectletStub extends UnicastRemoteObject implements AbstractSelectletStub, SimpleRMIBarsSelectletInterface
{
	private String[] fullvars;
	/** Assigned listeners to notify if a change happens. */  
	protected EventListenerList changeListenerList = null;
	private AbstractSelectletStubHelper helper;
	
	/**
	 * Exporting via UnicastRemoteObject happens in super(), so a RemoteException here means the
	 * stub is not reachable.
	 */
	public SimpleRMIBarsSelectletStub(String[] fullvars) throws RemoteException
	{
		super();
		this.fullvars = fullvars;
		helper = new AbstractSelectletStubHelper();
	}
	
	public String activate(SecondaryDisplay screen) 
	{
		// The service name is derived from the screen name's hash, so two screens whose names
		// share a hash code would register under the same name.
		String srvName = "SimpleRMIBarsSelectlet-"+Integer.toHexString(screen.getName().hashCode());
		helper.register(srvName, this);
		return srvName;
	}
	
	public void deactivate()
	{
		helper.unregister();
	}
	
	/**
	 * Add a {@link ChangeListener} to this selectlet. It will be notified in case of an event.
	 */
	public void addChangeListener(ChangeListener listener) 
	{		  
		// The listener list is created lazily; until the first listener is added, change events
		// are silently dropped.
		if (changeListenerList == null ) changeListenerList = new EventListenerList();  
		changeListenerList.add (ChangeListener.class, listener);	  
	}

	/**
	 * Notifies all assigned listeners from a change.
	 */
	private void fireChangeListener(ChangeEvent e) 
	{			
		if ( changeListenerList == null ) return;

		//Guaranteed to return a non-null array
		Object[] listeners = changeListenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2) 
		{
			// EventListenerList stores class/listener pairs, so i steps by two and listeners[i+1]
			// is the listener for the class at i.
			if ( listeners[i]==ChangeListener.class) {
				((ChangeListener)listeners[i+1]).stateChanged(e);          
			}       
		}
	}

	/**
	 * Returns all distinct list of channels.
	 * @return All distinct channels.
	 */
	public String[] getChannelNames() throws RemoteException
	{
		// Returns the array given to the constructor; a null there reaches the client as null.
		return fullvars;
	}
	
	/**
	 * Set a new channel to an external Selectlet instance.
	 * @param c New channel number to set
	 */
	public void setChannel(int c) throws RemoteException
	{
		// The channel index travels as the event source; listeners must unwrap it as an Integer.
		fireChangeListener( new ChangeEvent( new Integer(c)) );
	}
}
