package test.bmscellreader;

/**
 * Voltage reply of the form rFE0, a hex LMU digit, 7D0F, then 8 groups of 4 hex digits.
 */
public class LMUVoltageReplyMessage extends BMSReplyMessage {

	/** LMU ID number. */
	private int lmu;
	
	/** Prefix of the voltage reply messages */
	private static final String PRX1 = "rFE0";
	/** Second prefix part of the voltage reply messages */
	private static final String PRX2 = "7D0F";
	
	private int[] voltages;
	
	public LMUVoltageReplyMessage() {
		voltages = new int[8];
		lmu = -1;
	}
	
	public LMUVoltageReplyMessage(String token1) throws IllegalArgumentException {
		super(token1);
		voltages = new int[8];
		try {
			parseInit(token1);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public String getMessageType() {
		return "LMUVOLT";
	}
	
	public double[] getVoltages() {
		// Returns a double copy, so callers cannot change the parsed values.
		double[] rv = new double[8];
		for (int i=0; i<8; i++) rv[i] = voltages[i];
		return rv;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("LMUVOLT lmu=" + lmu + ", voltages=");
		for (int i=0; i<8; i++) {
			if (i != 0) sb.append(",");
			sb.append(voltages[i]);
		}
		return sb.toString();
	}
	
	private String parseInit(String s) {
		// Must begin with PRX 1
		if (!s.startsWith(PRX1)) {
			throw new IllegalArgumentException(
					"'" + s + "' is not a valid LMU voltage reply message.");
		}
		char c = s.charAt(PRX1.length());
		// The character following PRX1 must be a number.
		try {
			lmu = Integer.valueOf(new String(new char[] { c }), 16).intValue();
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(
					"'" + s + "' does not contain a valid LMU number.");
		}
		// Must be PRX2 after PRX1 and [x] LMU number.
		if (!(s.substring(PRX1.length()+1).startsWith(PRX2))) {
			throw new IllegalArgumentException(
			"'" + s + "' is not a valid LMU voltage reply message.");
		}
		// Cell i is read from chars 9+4i to 12+4i, so a full line needs 41 chars.
		int k = PRX1.length() + PRX2.length() + 1;
		for (int i=0; i<8; i++) {
			String vls = s.substring(k+(i*4), k+4+(i*4));
			// A partial parse can leave earlier cells updated and later cells holding older
			// values.
			voltages[i] = Integer.valueOf(vls, 16);
		}
		return null;
	}

	/**
	 * Parses the message and returns TRUE if the syntax of the message was correct.
	 * @param line The message string to parse.
	 * @return TRUE if the message was syntactically correct, FALSE otherwise.
	 */
	@Override
	protected boolean parseFromRaw(String line) {
		try {
			parseInit(line);
			return true;
		} catch (Exception e) {
			lmu = -1;
			return false;
		}
	}
}
