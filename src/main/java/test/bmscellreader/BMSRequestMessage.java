package test.bmscellreader;

/**
 * Generalization of a BMS request message.
 *
 */
 public class BMSRequestMessage extends BMSMessage {

	 protected BMSRequestMessage(String line) {
		 super(new String[] { line + "\r" });
	 }
	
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
