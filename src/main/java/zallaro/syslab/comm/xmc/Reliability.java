package zallaro.syslab.comm.xmc;

/**
 * Reliability of an XMC tag value, sent as a one-character code.
 */
public enum Reliability {
	/** The value is valid. */
	GOOD('0'),
	/** The value is not available or faulty. */
	FAULT('F');

	private final char code;

	private Reliability(char code) {
		this.code = code;
	}

	public char getCode() {
		return code;
	}

	/**
	 * Returns the reliability with the given code.
	 * 
	 * @throws IllegalArgumentException if no reliability has that code
	 */
	public static Reliability lookupByCode(char code) {
		// Codes are compared exactly, so an unknown code, including lower-case 'f', throws instead
		// of mapping to FAULT.
		for (Reliability r : values()) {
			if (r.code == code) {
				return r;
			}
		}
		throw new IllegalArgumentException("Unknown reliability code: " + code);
	}
}
