package zallaro.syslab.hw.pollserver.wind.gaia;

import java.io.OutputStream;

/**
 * 
 *         Placeholder response for login messages; it parses nothing and is
 *         never valid.
 */
public class LoginResponse extends GaiaResponse {

	@Override
	protected void parseStream(char[] msgbody) throws Exception {
	}

	protected char getCommandCode() {
		return '\000';
	}

	@Override
	protected boolean isValid() {
		return false;
	}

	@Override
	public void writeTo(OutputStream os) throws Exception {
	}

	@Override
	protected boolean isLengthDefined() {
		return false;
	}

	@Override
	protected int length() {
		return 0;
	}
}
