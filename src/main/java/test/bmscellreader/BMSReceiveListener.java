/*
 * Callback for objects notified of received BMS messages.
 */
package test.bmscellreader;

public interface BMSReceiveListener {
	
	public void messageReceived(BMSMessage rm);

}
