/*
 * Models the empty-bodied login proceed reply with command code 0x0100. It reports a fixed length
 * of zero and becomes valid only after parseStream receives an empty body.
 */
package zallaro.syslab.hw.pollserver.wind.gaia;

import java.io.OutputStream;
import java.io.Serializable;

/**
 * 
 *         This is a convenience class for receiving login Proceed OK messages.
 *         The response is expected to have no content.
 */
public class LoginProceedOKResponse extends GaiaResponse implements Serializable {

	private static final long serialVersionUID = 4878767574855729545L;
	private static final char[] content = new char[] {};
	private boolean valid = false;

	@Override
	public void writeTo(OutputStream os) {
		return;
	}

	@Override
	protected void parseStream(char[] msgbody) throws Exception {
		// valid is cleared first, so an instance that is parsed again with a bad body stops
		// reporting an earlier success.
		valid = false;
		if (msgbody.length != content.length)
			throw (new Exception(
					"LoginProceedOKResponse must be zero bytes long."));
		valid = true;
		return;
	}

	public static char getCommandCode() {
		return 0x0100;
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
