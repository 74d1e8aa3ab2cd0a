/*
 * Server-side RMI object for the bar panel, registered by activate under a name derived from the
 * screen name. A type change reaches local change listeners as a ChangeEvent whose source is the
 * chosen RMIBarsType. Channel queries are answered from a data reader manager that is filled with
 * all components at construction. Slot assignments go straight to the displet.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.AbstractSelectletStubHelper;
import zallaro.syslab.gui.wall.SecondaryDisplay;
import zallaro.syslab.gui.wall.displets.RMIBarsDisplet;
import zallaro.syslab.labs.syslab.SyslabDataReaderManager;
import zallaro.syslab.model.MeasurementName;

public class RMIBarsSelectletStub extends UnicastRemoteObject implements AbstractSelectletStub, RMIBarsSelectletInterface 
{
	protected EventListenerList changeListenerList = null;
	private AbstractSelectletStubHelper helper;

	private SyslabDataReaderManager drm;
	private RMIBarsDisplet displet;

	public RMIBarsSelectletStub(RMIBarsDisplet displet) throws RemoteException
	{ 
		this.displet = displet;
		helper = new AbstractSelectletStubHelper();
		drm = new SyslabDataReaderManager();
		drm.registerAllComponents();
	}
	
	public String activate(SecondaryDisplay screen) 
	{	String srvName = "RMIBarsSelectlet-"+Integer.toHexString(screen.getName().hashCode());
		helper.register(srvName, this);
		return srvName;
	}

	public void deactivate() 
	{	helper.unregister();
	}

	public void addChangeListener( ChangeListener listener )
	{    	
		// The listener list is created on first registration; firing with none registered does
		// nothing.
		if ( changeListenerList == null )
			changeListenerList = new EventListenerList();
		changeListenerList.add( ChangeListener.class, listener );
	}

	private void fireChangeListener( ChangeEvent e )
	{    if ( changeListenerList == null ) return;
	// Walks the class/listener pairs from the end, so listeners added later are notified first.
	Object[] listeners = changeListenerList.getListenerList();
	//the list has format {Class1, Listener1, Class2, Listener2, ...}
	for ( int i = listeners.length - 2; i >= 0; i-=2 )
		if ( listeners[i] == ChangeListener.class )
			((ChangeListener)listeners[i+1]).stateChanged( e );

	}

	public void setChannelType(int index) throws RemoteException {
		// index must be a valid TYPES position; an out-of-range index throws
		// ArrayIndexOutOfBoundsException before any listener runs.
		fireChangeListener(new ChangeEvent(RMIBarsType.TYPES[index]));
	}

	public MeasurementName[] getMeasurementNames(RMIBarsType type) throws RemoteException {
		// Copies the manager's names, drops those whose type the bar type lacks, and sorts the
		// rest by MeasurementName's natural order; if nothing matches, an empty array is returned.
		ArrayList<MeasurementName> names = new ArrayList<MeasurementName>(drm.getAllMeasurementNames());
		for (Iterator<MeasurementName> iterator = names.iterator(); iterator.hasNext();) {
			MeasurementName name = iterator.next();
			if (!type.hasType(name.getType())) {
				iterator.remove();
			}
		}
		Collections.sort(names);
		MeasurementName[] result = new MeasurementName[names.size()];
		for (int i = 0; i < names.size(); i++) {
			result[i] = names.get(i);
		}
		return result;
	}

	public void setMeasurementName(int col, MeasurementName name) throws RemoteException {
		// col is the slot index the panel sends, from 0 to 5.
		displet.setMeasurementName(col, name);
	}
}
