/*
 * Represents the empty-bodied reply that readFrom picks when the two command bytes combine to
 * 0x9013, with the first byte 0x13 and the second 0x90. readFrom rejects any declared length other
 * than length(), which is zero, and then passes the empty body to parseStream, which marks the
 * instance valid.
 */
package zallaro.syslab.hw.pollserver.wind.gaia;

import java.io.OutputStream;
import java.io.Serializable;

/**
 * 
 *         This is a convenience class for receiving login fault messages
 */
public class LoginFaultResponse extends GaiaResponse implements Serializable {
	private static final long serialVersionUID = -1003112553442310970L;
	private static final char[] content = new char[] {};
	private boolean valid = false;

	@Override
	public void writeTo(OutputStream os) {
		return;
	}

	@Override
	protected void parseStream(char[] msgbody) throws Exception {
		valid = false;
		// content has no elements, so any non-empty body throws and leaves valid false.
		if (msgbody.length != content.length)
			throw (new Exception("LoginFaultResponse must be zero bytes long."));
		valid = true;
		return;
	}

	public static char getCommandCode() {
		return 0x9013;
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
		return content.length;
	}
};
