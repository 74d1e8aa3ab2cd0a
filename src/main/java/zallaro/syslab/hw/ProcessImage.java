package zallaro.syslab.hw;

import java.util.Hashtable;
import java.util.LinkedList;

import zallaro.syslab.model.CompositeData;
import zallaro.syslab.model.MeasurementItem;
import zallaro.syslab.model.MeasurementName;

/**
* Process image. Provides an interface to the
* various IO channels etc. that handle data going to and from the measurement
* system, be it real hardware or simulation. Has listener hooks for
* all three main sections of measurement system data - configuration (names of
* the various channels etc.), measurements (actual measurement IO data) and
* command (outgoing data such as control loop parameters)
*
*/
public class ProcessImage
{
	/**
	 * Listeners are kept here, but the invoke hooks below never read this list.
	 */
	LinkedList<ProcessImageListener> listeners;
	// A hashtable of the various measurement items we know about (and that the HW system
	// will tell us about when starting us). We store a small description in here too
	Hashtable<String, MeasurementItem> measuredState;

	/**
	 * Both arguments are ignored, so the table and the listener list start empty.
	 */
	public ProcessImage(MeasurementName[] names, CompositeData controlSignals[])
	{
		this.listeners = new LinkedList<ProcessImageListener>();
		this.measuredState = new Hashtable<String, MeasurementItem>();
	}

	/**
	 * Hook for notifying listeners of changed configuration; does nothing here.
	 * @param changedNames List of names that have changed.
	 */
	protected void invokeConfigListeners (String[] changedNames) {
	}

	/**
	 * Hook for notifying listeners of changed measurements; does nothing here.
	 * @param changedNames List of names that have changed.
	 */
	protected void invokeMeasurementListeners (String[] changedNames) {
	}

	/**
	 * Hook for notifying listeners of changed commands; does nothing here.
	 * @param changedNames List of names that have changed.
	 */
	protected void invokeCommandListeners (String[] changedNames) {
	}
}
