/*
 * Models the login-accepted reply, which readFrom finds through the static getCommandCode 0x2f0c:
 * first command byte 0x0c, second 0x2f. The body must match content char by char. Because content
 * is empty, only a zero-length body parses and sets valid.
 */
package zallaro.syslab.hw.pollserver.wind.gaia;

import java.io.OutputStream;
import java.io.Serializable;

/**
 * 
 *         This is a convenience class for receiving login OK messages
 */
public class LoginOKResponse extends GaiaResponse implements Serializable {
	private static final long serialVersionUID = 7909864788061662804L;
	private static final char[] content = new char[] {};
	private boolean valid = false;

	@Override
	public void writeTo(OutputStream os) {
		return;
	}

	@Override
	protected void parseStream(char[] msgbody) throws Exception {
		valid = false;
		if (msgbody.length != content.length)
			throw (new Exception("LoginOKResponse must be four bytes long."));
		// This loop runs no iterations while content is empty, so only the length check can reject
		// a body.
		for (int i = 0; i < content.length; i++)
			if (msgbody[i] != content[i])
				throw (new Exception("LoginOKResponse byte #" + i
						+ " does not match."));

		valid = true;
		return;
	}

	public static char getCommandCode() {
		return 0x2f0c;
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
}
