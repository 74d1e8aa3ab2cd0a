/*
 * Base for messages that hold either a raw character buffer or the space-separated words it splits
 * into, depending on which constructor ran.
 */
package test.dcsourcecomm;

/**
 * Abstract class for Magna messages.
 * 
 *
 */
public abstract class MagnaMessage {

	protected char[] messageData;
	protected String[] messageWords;//TODO: get rid of this
	
	protected MagnaMessage() {
		messageData = null;
		messageWords = null;
	}
	
	/**
	 * Joins the words with single spaces, e.g. {"A","BC"} gives length 1+2+1=4 and the chars "A
	 * BC".
	 */
	protected MagnaMessage(String[] messageWords) {
		int totLen = 0;
		for (int i=0; i<messageWords.length; i++) {
			totLen += messageWords[i].length();
			if (i > 0) {
				totLen += 1; /* for the space! */
			}
		}

		int writePtr = 0;
		messageData = new char[totLen];
		for (int i=0; i<messageWords.length; i++) {
			System.arraycopy(messageWords[i].toCharArray(), 0, 
							messageData, writePtr, messageWords[i].length());
			writePtr += messageWords[i].length();
			if (i < messageWords.length - 1) {
				messageData[writePtr++] = ' ';
			}
		}

	}
	
	
	/**
	 * Only the words are filled here, so getRawData returns null for messages built this way.
	 */
	protected MagnaMessage(char[] msgBuf) {
		String s = new String(msgBuf);
		messageWords = s.split(" ");
	}

	public abstract String getMessageType();
	
	public char[] getRawData() {
		return messageData;
	}
	
}
