package test.bmscellreader;

/**
 * Generalization of a BMS reply message.
 *
 */
public abstract class BMSReplyMessage extends BMSMessage {

	protected BMSReplyMessage() {
		super();
	}
	
	protected BMSReplyMessage(String token1) {
		super(new String[] { token1 });
	}
	
	protected BMSReplyMessage(String token1, String token2) {
		super(new String[] { token1, token2 });
	}
	
	protected BMSReplyMessage(char[] msgbuf) {
		super(msgbuf);
	}
	
	/**
	 * Parses the message, returns TRUE/FALSE whether the parsing was
	 * successful or not, and populates the internal data structures
	 * in the instance.
	 * @param line
	 * @return
	 */
	protected abstract boolean parseFromRaw(String line);

}
