package zallaro.syslab.gui.wall.selectlets;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.AbstractSelectletStubHelper;
import zallaro.syslab.gui.wall.SecondaryDisplay;

/**
 * Server stub of a static image selectlet which is invoked by it corresponding
 * RMI client. It is not actually doing any work. It simply exports an image.
 */
public class StaticImageSelectletStub extends UnicastRemoteObject implements AbstractSelectletStub, StaticImageSelectletInterface
{
	private AbstractSelectletStubHelper helper;
	/** Assigned listeners to notify if a change happens. */
	protected EventListenerList changeListenerList = null;

	/**
	 * Exporting happens in super(); a RemoteException means the stub cannot be reached.
	 */
	public StaticImageSelectletStub () throws java.rmi.RemoteException
	{
		super();
		helper = new AbstractSelectletStubHelper();
	}
	
	/**
	 * Register this stub when used by a selectlet
	 * @param screen The secondary screen that registers this stub.
	 */
	public String activate(SecondaryDisplay screen) 
	{
		// The name is derived from the screen name's hash, so screens whose names share a hash
		// collide.
		String srvName = "StaticImageSelectlet-"+Integer.toHexString(screen.getName().hashCode());
		helper.register(srvName, this);
		return srvName; 
	}
	
	/**
	 * Deregister this service from the RMI server
	 */
	public void deactivate() 
	{
		helper.unregister();
	}

	/**
	 * Set a new image to an external selectlet instance 
	 * @param imageData New image to set as binary data
	 */
	public void setImage(byte[] imageData) throws RemoteException
	{
		// The raw bytes are the event source; each listener receives the same array.
		fireChangeListener( new ChangeEvent( imageData) );
	}

	/**
	 * Add a {@link ChangeListener} to this selectlet.
	 */
	public void addChangeListener(ChangeListener listener)
	{
		// Events fired before the first listener is added are dropped.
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
			// Entries are class/listener pairs; listeners[i+1] belongs to the class at i.
			if ( listeners[i]==ChangeListener.class) {
				((ChangeListener)listeners[i+1]).stateChanged(e);          
			}       
		}
	} 
}
