package test.dcsourcecomm;

/**
 * Listener interface for incoming messages.
 * 
 *
 */
public interface MagnaReceiveListener {
	
	/**
	 * Called with a received message as a MagnaMessage.
	 */
	public void messageReceived(MagnaMessage m);

}
