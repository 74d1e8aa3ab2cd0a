/*
 * Contract for a runnable grabber that fills a record's channels.
 */
package test.pushdata;

import javax.swing.event.ChangeListener;

public interface PushDataSpecificGrabber extends Runnable {
	public void startGrab(PushDataRecord target, ChangeListener callback, long interval);
}
