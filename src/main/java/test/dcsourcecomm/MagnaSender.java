package test.dcsourcecomm;

/**
 * A common interface for objects which can send a MagnaMessage. 
 * Implemented by MagnaReceiver. 
 */
public interface MagnaSender {
	/**
	 * Sends a request message and waits for a reply.
	 * @param request The MagnaMessage to send.
	 * @param expect The reply message expected, or null to not wait.
	 * @return The corresponding MagnaReplyMessage, or null if none. 
	 */
	public abstract MagnaReplyMessage sendRequest(MagnaMessage request, MagnaReplyMessage expect);
	
	/**
	 * Sends a command message and does not wait for a reply.
	 * @param request
	 */
	public abstract void sendCommand(MagnaMessage request);
}
