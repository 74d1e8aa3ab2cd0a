package test.dcsourcecomm;

/**
 * An object representing a request message to the test equipment. Based on 
 * MagnaMessage, it terminates the given line with CR LF.
 * 
 * @see MagnaMessage, MagnaReplyMessage
 */
public class MagnaRequestMessage extends MagnaMessage {

	/**
	 * Constructor. Takes a single string, which will be sent as the message to 
	 * the test equipment.
	 * @param line The text to send.
	 */
	protected MagnaRequestMessage(String line) {
		// The device expects lines ending in CR LF, so the terminator is appended to every
		// request.
		super(new String[] {line+"\r\n"});
	}
	
	/**
	 * Requests are never parsed from received lines, so this always reports failure.
	 */
	protected boolean parseFromRaw(String stringMessage) {
		return false;
	}

	@Override
	public String getMessageType() {
		return "REQUEST";
	}

}
