package test.bmscellreader;

public class LMUVoltageRequestMessage extends BMSRequestMessage {
	
	protected LMUVoltageRequestMessage(int lmu) {
		// Same layout as the temperature request, but with command 7D0F; lmu values of 16 or more
		// are truncated to their first hex digit.
		super("q0" + Integer.toHexString(lmu).substring(0, 1) + "FE7D0F" + getChksum("q0" + Integer.toHexString(lmu).substring(0, 1) + "FE7D0F"));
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
