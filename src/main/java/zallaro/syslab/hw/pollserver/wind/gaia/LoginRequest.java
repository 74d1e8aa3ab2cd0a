package zallaro.syslab.hw.pollserver.wind.gaia;

import java.io.Serializable;

/**
 * 
 *         This is a convenience class for logging into WPM through GAIA
 */
public class LoginRequest extends GaiaRequest implements Serializable {

	private static final long serialVersionUID = 488384406292223649L;
	private static final byte[] msgbuf = new byte[] {};

	@Override
	protected char getCommandCode() {
		return 0x2e0c;
	}

	@Override
	protected char getChecksum() {
		return 0x8b7b;
	}

	@Override
	protected byte[] getMessageBuffer() {
		return msgbuf;
	}

};
