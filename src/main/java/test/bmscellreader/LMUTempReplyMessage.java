package test.bmscellreader;

/**
 * Temperature reply of the form rFE0, a hex LMU digit, 7E02, then 4 hex digits.
 */
public class LMUTempReplyMessage extends BMSReplyMessage {

	/** LMU ID number. */
	private int lmu;
	
	/** Prefix of the temperature reply messages */
	private static final String PRX1 = "rFE0";
	/** Second prefix part of the temperature reply messages */
	private static final String PRX2 = "7E02";
	
	private int temp;
	
	public LMUTempReplyMessage() {
		// -100 marks a temperature not yet parsed.
		temp = -100;
		lmu = -1;
	}
	
	public LMUTempReplyMessage(String token1) throws IllegalArgumentException {
		super(token1);
		try {
			parseInit(token1);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public String getMessageType() {
		return "LMUTEMP";
	}
	
	public double getTemp() {
		return temp;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("LMUTEMP lmu=" + lmu + ", temp=");
		sb.append(temp);
		return sb.toString();
	}
	
	private String parseInit(String s) {
		// Must begin with PRX 1
		if (!s.startsWith(PRX1)) {
			throw new IllegalArgumentException(
					"'" + s + "' is not a valid LMU temp reply message.");
		}
		char c = s.charAt(PRX1.length());
		// The character following PRX1 must be a number.
		try {
			// The LMU number is one hex digit, so only 0 to 15 can be represented.
			lmu = Integer.valueOf(new String(new char[] { c }), 16).intValue();
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(
					"'" + s + "' does not contain a valid LMU number.");
		}
		// Must be PRX2 after PRX1 and [x] LMU number.
		if (!(s.substring(PRX1.length()+1).startsWith(PRX2))) {
			throw new IllegalArgumentException(
					"'" + s + "' is not a valid LMU temp reply message.");
		}
		// 4 characters for temperature
		int k = PRX1.length() + PRX2.length() + 1;
		String tls = s.substring(k, k+4);
		// The value is read as unsigned hex, so "0019" gives 25 with no scaling.
		temp = Integer.valueOf(tls, 16).intValue();
		return null;
	}

	/* (non-Javadoc)
	 * @see test.bmscellreader.BMSReplyMessage#parseFromRaw(java.lang.String)
	 */
	@Override
	protected boolean parseFromRaw(String line) {
		try {
			parseInit(line);
			return true;
		} catch (Exception e) {
			// The temperature is not reset, so a failed parse can leave a value from an earlier
			// line.
			lmu = -1;
			return false;
		}
	}
}
