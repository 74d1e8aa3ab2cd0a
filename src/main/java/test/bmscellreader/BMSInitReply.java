/*
 * Reply that accepts only a line exactly equal to the serial number SERNR. On a mismatch,
 * parseFromRaw returns false and clears the stored string. The one-argument constructor instead
 * wraps the mismatch in IllegalArgumentException.
 */
package test.bmscellreader;

public class BMSInitReply extends BMSReplyMessage {

	private String initst;
	
	private static final String SERNR = "pFE00K";
	
	/**
	 * Blank instance used as an expected reply; initst stays null until parseFromRaw succeeds.
	 */
	public BMSInitReply() {
		initst = null;
	}
	
	public BMSInitReply(String token1) throws IllegalArgumentException {
		super(token1);
		try {
			initst = parseInit(token1);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public String getMessageType() {
		return "INITREPLY";
	}
	
	@Override
	public String toString() {
		return "INIT string=" + initst;
	}
	
	private String parseInit(String s) {
		if (s.equals(SERNR)) return s;
		else throw new IllegalArgumentException(
				"'" + s + "' does not match expected serial number '" + SERNR + "'.");
	}
	
	/* (non-Javadoc)
	 * @see test.bmscellreader.BMSReplyMessage#parseFromRaw(java.lang.String)
	 */
	@Override
	protected boolean parseFromRaw(String line) {
		try {
			initst = parseInit(line);
			return true;
		} catch (Exception e) {
			initst = null;
			return false;
		}
	}

}
