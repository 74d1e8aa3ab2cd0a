package test.dcsourcecomm;

/**
 * An object representing a reply message from the test equipment. Based on 
 * MagnaMessage, it also requires a parser that forms the message from the raw
 * reply line.
 * 
 * @see MagnaMessage
 * @see MagnaRequestMessage
 */
public abstract class MagnaReplyMessage extends MagnaMessage {
	/**
	 * Constructor to create a blank reply message.
	 */
	protected MagnaReplyMessage() {
	}

	/**
	 * Constructor to create a reply message that takes the specified single 
	 * token or string.
	 *  
	 * @param token1
	 */
	protected MagnaReplyMessage(String token1) {
		// Each constructor wraps its tokens in an array for MagnaMessage.
		super(new String[] { token1 });
	}

	/**
	 * Constructor to create a reply message that takes the specified two 
	 * token/strings.
	 * 
	 * @param token1
	 * @param token2
	 */
	protected MagnaReplyMessage(String token1, String token2) {
		super(new String[] { token1, token2 });
	}

	/**
	 * Constructor to create a reply message with the specified data already
	 * included.
	 * 
	 * @param msgbuf
	 */
	protected MagnaReplyMessage(char[] msgbuf) {
		// Used when the raw characters are already formed.
		super(msgbuf);
	}

	/**
	 * All Reply Messages must implement a parser to form a message from the raw
	 * string given. This method shall return true if the message was processed 
	 * successfully. If it returns false, the message shall be discarded.
	 * 
	 * This method should not transfer the message to the buffer; it should 
	 * simply check the string and format it.
	 * 
	 * @param stringMessage The message to parse.
	 * @return true on success.
	 */
	protected abstract boolean parseFromRaw(String stringMessage);
}
