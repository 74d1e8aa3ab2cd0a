package test.bmscellreader;

public class LMUTempRequestMessage extends BMSRequestMessage {

	protected LMUTempRequestMessage(int lmu) {
		// Only the first hex digit of lmu is used, so 16 becomes "1"; the checksum covers
		// everything before it.
		super("q0" + Integer.toHexString(lmu).substring(0, 1) + "FE7E02" + getChksum("q0" + Integer.toHexString(lmu).substring(0, 1) + "FE7E02"));
	}
	
	 /* (non-Javadoc)
	  * @see test.bmscellreader.BMSRequestMessage#parseFromRaw(java.lang.String)
	  */
	 protected boolean parseFromRaw(String line) {
		 // Do nothing: requests are not received.
		 return false;
	 }

	/* (non-Javadoc)
	 * @see test.bmscellreader.BMSMessage#getMessageType()
	 */
	@Override
	public String getMessageType() {
		return "REQUEST";
	}

}
