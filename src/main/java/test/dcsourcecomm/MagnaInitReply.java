/*
 * Holds the reply to the identification request, accepting it only when the text equals the stored
 * identification string exactly, with no trimming or case folding. The token constructor rejects a
 * mismatch with IllegalArgumentException, while parseFromRaw reports it by returning false.
 */
package test.dcsourcecomm;

/**
 * Magna reply to the identification request; it must match
 * the expected identification string of the device.
 *
 */
public class MagnaInitReply extends MagnaReplyMessage {

	private String initst;
	private static final String SERNR = "Magna-Power Electronics, Inc., TSDiii500-20, SN1161-2777";
	
	public MagnaInitReply() {
		initst = null;
	}
	
	public MagnaInitReply(String token1) throws IllegalArgumentException {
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
		if (s.equals(SERNR)) {
			return s;
		} else {
			throw new IllegalArgumentException("'" + s + "' does not match expected serial number '" + SERNR + "'.");
		}
	}

	/**
	 * On a mismatch initst is reset to null, so a failed parse never leaves an earlier accepted
	 * string behind.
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
