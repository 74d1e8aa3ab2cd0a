package zallaro.syslab.model;

/**
 * Bitarray for quality.
 */
public final class Quality {
	/**
	 * Bit flags that can be combined with '|'. OK means no flag is set, so isOK is false as soon
	 * as any bit is set.
	 */
	public static final byte OK = 				(byte) 0x00;			// Value received accurately
	public static final byte OVERFLOW = 		(byte) 0x01;			// Value has overflowed
	public static final byte OUTOFRANGE = 		(byte) 0x02;			// Value is below or above range of the measurement
	public static final byte BADREFERENCE = 	(byte) 0x04;			// Reference (e.g. time stamp) is bad
	public static final byte OSCILLATORY = 		(byte) 0x08;			// Oscillation is detected in the source
	public static final byte FAILURE = 			(byte) 0x10;			// Generic failure indicator
	public static final byte OLDDATA = 			(byte) 0x20;			// Data is old and outdated
	public static final byte INCONSISTENT = 	(byte) 0x40;			// Data is inconsistent with other data in the same simultaneous group
	public static final byte INACCURATE = 		(byte) 0x80;			// Value is inaccurate
	/**
	 * Index i names the flag at bit 1<<i; keep this order in step with the constants.
	 */
	public final static String[] ERRSTR = new String[] {
		"OVERFLOW",
		"OUTOFRANGE",
		"BADREFERENCE",
		"OSCILLATORY",
		"FAILURE",
		"OLDDATA",
		"INCONSISTENT",
		"INACCURATE"
	};

	public static boolean isOK(byte q) {
		return q == OK;
	}

	public static boolean hasOverflow(byte q) {
		return (q & (0x01)) != 0;
	}

	public static boolean isOutOfRange(byte q) {
		return (q & (0x02)) != 0;
	}

	public static boolean hasBadReference(byte q) {
		return (q & (0x04)) != 0;
	}

	public static boolean isOscillatory(byte q) {
		return (q & (0x08)) != 0;
	}

	public static boolean isFailure(byte q) {
		return (q & (0x10)) != 0;
	}

	public static boolean isOldData(byte q) {
		return (q & (0x20)) != 0;
	}

	public static boolean isInconsistent(byte q) {
		return (q & (0x40)) != 0;
	}

	public static boolean isInaccurate(byte q) {
		// The byte is sign-extended to int, but 0x80 still tests only bit 7, so INACCURATE is
		// detected even though its byte value is negative.
		return (q & (0x80)) != 0;
	}

	public static String toString(byte q) {
		if (isOK(q)) {
			return "OK";
		}
		else {
			boolean first = true;
			StringBuffer sb = new StringBuffer("ERROR:");

			// Walks bits 0 to 7 in order. For example, 0x12 yields "ERROR:OUTOFRANGE|FAILURE".
			byte w = 0x01;
			for (int i = 0; i < 8; i++) {
				if ((q & w) != 0) {
					if (!first) {
						sb.append("|");
					}
					else {
						first = false;
					}
					sb.append(ERRSTR[i]);
				}
				w <<= 1; // Shift up to the next bit
			}
			return sb.toString();
		}
	}
}
