package zallaro.syslab.hw.pollserver.pv;

/**
 * Common base of the PowerLynx protocol classes. PowerLynx frames are HDLC
 * like (7E FF 03 ... FCS 7E) and protected by the 16 bit frame check
 * sequence of RFC 1662 (CRC-16/X-25), sent low byte first.
 */
public abstract class PowerLynxCANBase {

	/** Lookup table of the RFC 1662 FCS-16 (reflected polynomial 0x8408). */
	private static final char[] FCSTAB = new char[256];
	static {
		for (int b = 0; b < 256; b++) {
			int v = b;
			for (int i = 0; i < 8; i++) {
				// The table shifts right and XORs the reflected polynomial, because the FCS takes
				// each byte least significant bit first.
				v = ((v & 1) != 0) ? ((v >> 1) ^ 0x8408) : (v >> 1);
			}
			FCSTAB[b] = (char) v;
		}
	}

	/**
	 * Compute the frame check sequence over {@code len} bytes of {@code b},
	 * starting at index {@code from} (the bytes between the opening flag and
	 * the FCS).
	 * 
	 * @return the FCS, to be sent low byte first
	 */
	protected static char makeFCS(byte[] b, int from, int len) {
		// The FCS is preset to all ones and complemented at the end, as RFC 1662 requires.
		int fcs = 0xffff;
		for (int i = from; i < from + len; i++) {
			fcs = (fcs >> 8) ^ FCSTAB[(fcs ^ b[i]) & 0xff];
		}
		return (char) (fcs ^ 0xffff);
	}
}
