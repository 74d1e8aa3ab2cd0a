/*
 * Owns the records that are sent as data, and starts one polling grabber for the "wind1" record.
 * The grabber polls every 1000 ms and averages over a 60000 ms window. It passes itself as the
 * change listener, but its handler does nothing.
 */
package test.pushdata;

import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PushDataGrabber implements ChangeListener {
	private Vector<PushDataRecord> records = new Vector<PushDataRecord>();
	
	public PushDataGrabber() {
		PushDataRecord gaiaRecord;
		gaiaRecord = new PushDataRecord("wind1");
		records.add(gaiaRecord);
		PushDataGaiaGrabber gaiaGrabber = new PushDataGaiaGrabber("turbine-host.example", 1000);
		gaiaGrabber.startGrab(gaiaRecord, this, 60000);
	}
	@Override
	public void stateChanged(ChangeEvent e) {
	}
	/**
	 * Returns the live vector. The grabber thread keeps adding samples to its records' channels
	 * while callers read them.
	 */
	public Vector<PushDataRecord> getRecords() {
		return records;
	}
}
