/*
 * Defines byte codes for a value's validity, with a test for each code and a lookup of its name.
 */
package zallaro.syslab.model;

/**
 * Byte for Validity.
 */
public final class Validity {
	/**
	 * Listed in code order: VALSTR[i] is the name of code i, which toString relies on.
	 */
	public final static String[] VALSTR = new String[] {
		"UNKNOWN",
		"GOOD",
		"INVALID",
		"RESERVED",
		"QUESTIONABLE",
		"NOTIMPLEMENTED"
	};
	
	public static final byte UNKNOWN =			(byte) 0x00;
	public static final byte GOOD =				(byte) 0x01;
	public static final byte INVALID =			(byte) 0x02;
	public static final byte RESERVED =			(byte) 0x03;
	public static final byte QUESTIONABLE =		(byte) 0x04;
	public static final byte NOTIMPLEMENTED =	(byte) 0x05;


	/**
	 * UNKNOWN and any byte outside 1 to 5 count as not known.
	 */
	public static boolean isKnown(byte s) {
		return (s == GOOD || s == INVALID || s == RESERVED || s == QUESTIONABLE || s == NOTIMPLEMENTED);
	}

	public static boolean isGood(byte s) {
		return (s == GOOD);
	}

	public static boolean isInvalid(byte s) {
		return (s == INVALID);
	}

	public static boolean isReserved(byte s) {
		return (s == RESERVED);
	}

	public static boolean isQuestionable(byte s) {
		return (s == QUESTIONABLE);
	}

	public static boolean isNotImplemented(byte s) {
		return (s == NOTIMPLEMENTED);
	}

	public static String toString(byte q) {
		for (int i = 0; i < 6; i++) {
			if (q == i) {
				return VALSTR[i];
			}
		}
		// Reached for any byte outside 0 to 5.
		return "INVALID ENUM VALUE";
	}
}
