/*
 * Defines byte codes for where a value comes from, with a test for each code and a lookup of its
 * name.
 */
package zallaro.syslab.model;

/**
 * Byte for source.
 */
public final class Source {
	public static final byte UNKNOWN =			(byte) 0x00;
	public static final byte PROCESS =			(byte) 0x01;
	public static final byte SUBSTITUTE =		(byte) 0x02;
	public final static String[] SRCSTR = new String[] {
		"UNKNOWN",
		"PROCESS",
		"SUBSTITUTE"
	};

	public static boolean isKnown(byte s) {
		return (s == PROCESS || s == SUBSTITUTE);
	}

	public static boolean isProcessValue(byte s) {
		return (s == PROCESS);
	}

	public static boolean isSubstituteValue(byte s) {
		return (s == SUBSTITUTE);
	}

	public static String toString(byte q) {
		// SRCSTR is indexed by the code itself; any byte outside 0 to 2 gets the fallback text.
		for (int i = 0; i < 3; i++) {
			if (q == i) {
				return SRCSTR[i];
			}
		}
		return "INVALID ENUM VALUE";
	}
}
