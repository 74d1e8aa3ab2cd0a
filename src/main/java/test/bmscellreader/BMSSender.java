package test.bmscellreader;

/**
 * Abstract interface that every BMS message sender must implement. Provides a way
 * to send commands and requests to the BMS.
 */
public interface BMSSender {
	
	/**
	 * Sends a command to the BMS without expecting a reply.
	 * @param msg
	 */
	public void sendCommand(BMSMessage msg);
	
	/**
	 * Sends a request to the BMS and waits for the reply of the given
	 * reply message type. This call blocks until the peer sends a reply or the wait times out.
	 * @param request
	 * @param expect
	 * @return The reply it received, or null if none.
	 */
	public BMSReplyMessage sendRequest(BMSMessage request, BMSReplyMessage expect);
	
}
