/*
 * Supplies the login proceed request with command code 0x8e13, a fixed checksum of 0x3fc9 and an
 * empty message body.
 */
package zallaro.syslab.hw.pollserver.wind.gaia;

import java.io.Serializable;

/**
 * 
 *         This is a convenience class for issuing a Gaia proceed-message
 */
public class LoginProceedRequest extends GaiaRequest implements Serializable {
	private static final long serialVersionUID = 1307516723859819270L;
	private static final char[] c_msgbuf = new char[] {};
	private static byte[] msgbuf;

	public LoginProceedRequest() {
		// Each char is narrowed to a byte. msgbuf is static, so every construction replaces the
		// one buffer that all instances share.
		msgbuf = new byte[c_msgbuf.length];
		for (int i = 0; i < c_msgbuf.length; i++)
			msgbuf[i] = (byte) c_msgbuf[i];
	}

	@Override
	protected char getCommandCode() {
		return 0x8e13;
	}

	@Override
	protected char getChecksum() {
		return 0x3fc9;
	}

	@Override
	protected byte[] getMessageBuffer() {
		return msgbuf;
	}
}
