package test.bmscellreader;

/**
 * Base for BMS messages; the word constructor fills only messageData and the char buffer
 * constructor fills only messageWords.
 */
public abstract class BMSMessage {

	/**
	 * The raw content of the message.
	 */
	protected char[] messageData;
	
	/**
	 * The raw message string, split into words using whitespace as a delimiter.
	 */
	protected String[] messageWords;
	
	protected BMSMessage() {
		messageData = null;
		messageWords = null;
	}
	
	/**
	 * Creates a BMSMessage from a list of tokens. The message tokens have been received
	 * by the serial traffic monitoring code. Tokens have been separated by white space.
	 * @param messageWords The tokens that make up the received message.
	 */
	protected BMSMessage(String[] messageWords) {
		// Words are joined by single spaces, so the length is the sum of lengths plus one less
		// than the word count.
		int totLen = 0;
		for (int i=0; i<messageWords.length; i++) {
			totLen += messageWords[i].length();
			if (i>0) totLen++; // Space
		}
		messageData = new char[totLen];
		int writePtr = 0;
		for (int i=0; i<messageWords.length; i++) {
			System.arraycopy(messageWords[i].toCharArray(), 0, messageData, writePtr, messageWords[i].length());
			writePtr += messageWords[i].length();
			// Add a space if this is not the last term
			if (i<messageWords.length-1) messageData[writePtr++] = ' ';
		}
	}

	/**
	 * Creates a message from a BMS message char buffer.
	 * @param msgBuf The buffer to create the message from. It should contain the whole
	 * BMS message, possibly taking more than one reception time, up to including the final
	 * \r character.
	 */
	protected BMSMessage(char[] msgBuf) {
		// Splitting on one space yields empty words where spaces repeat.
		String s = new String(msgBuf);
		messageWords = s.split(" ");
	}
	
	/**
	 * Nominal type of the message.
	 * @return String. 
	 */
	public abstract String getMessageType();
	
	/**
	 * Gets the raw version of the message.
	 * @return Raw version of the message.
	 */
	public char[] getRawData() {
		return messageData;
	}
	
	/**
	 * Returns a checksum of the given string, using the simple
	 * checksum algorithm used by the BMS.
	 * @param s The string to calculate the checksum for.
	 * @return A character representing the given string's checksum.
	 */
	public static String getChksum(String s) {
		int sum = 0;
		for (int i = 0; i<s.length(); i++) {
			sum += (int)s.charAt(i);
		}		
		// The sum of character codes modulo 64, plus 48, gives one character from '0' to 'o'; a
		// sum of 113 gives 49, which is '1'.
		sum %= 64;
		char c = (char)(sum+48);
		return new String(new char[] { c });
	}

}
