/*
 * Holds the body of a reply with command code 0x2b0c, which must be exactly 14 chars. readFrom
 * checks the declared length against length() before parseStream stores the body for getRawData.
 */
package zallaro.syslab.hw.pollserver.wind.gaia;

import java.io.OutputStream;
import java.io.Serializable;

/**
 * 
 *         This is a convenience class for receiving sync messages
 */
public class SyncResponse extends GaiaResponse implements Serializable {
	private static final long serialVersionUID = 8739039479006237385L;
	private int contentLength = 14;
	private boolean valid = false;
	private char[] rawdata;

	@Override
	public void writeTo(OutputStream os) {
		return;
	}

	@Override
	protected void parseStream(char[] msgbody) throws Exception {
		valid = false;
		if (msgbody.length != contentLength)
			throw (new Exception("SyncResponse must be " + contentLength
					+ " bytes long."));
		valid = true;
		// The body is kept by reference, so getRawData returns the msgbuf array that readFrom
		// filled.
		rawdata = msgbody;
		return;

	}

	public static char getCommandCode() {
		return 0x2b0c;
	}

	public char[] getRawData() {
		return rawdata;
	}

	@Override
	protected boolean isValid() {
		return valid;
	}

	@Override
	protected boolean isLengthDefined() {
		return true;
	}

	@Override
	protected int length() {
		return contentLength;
	}
}
