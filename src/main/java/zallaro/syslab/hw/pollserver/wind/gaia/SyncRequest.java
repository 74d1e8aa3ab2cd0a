/*
 * Supplies the sync request with command code 0x2a0c, a fixed checksum of 0x0f25 and an empty
 * message body.
 */
package zallaro.syslab.hw.pollserver.wind.gaia;

import java.io.Serializable;

/**
 * 
 *         This is a convenience class for issuing a Gaia sync-message
 */
public class SyncRequest extends GaiaRequest implements Serializable {
	private static final long serialVersionUID = -8736966267917375266L;
	private static final char[] c_msgbuf = new char[] {};
	private static byte[] msgbuf;

	public SyncRequest() {
		// The static msgbuf is rebuilt on every construction by narrowing each char of c_msgbuf to
		// a byte, and here the result is always empty.
		msgbuf = new byte[c_msgbuf.length];
		for (int i = 0; i < c_msgbuf.length; i++)
			msgbuf[i] = (byte) c_msgbuf[i];
	}

	@Override
	protected char getCommandCode() {
		return 0x2a0c;
	}

	@Override
	protected char getChecksum() {
		return 0x0f25;
	}

	@Override
	protected byte[] getMessageBuffer() {
		return msgbuf;
	}
}
