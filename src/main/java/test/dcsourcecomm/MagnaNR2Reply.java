/*
 * Holds a decimal reply parsed with Double.valueOf, which also accepts surrounding whitespace and
 * exponent forms such as "1.5E1".
 */
package test.dcsourcecomm;

/**
 * Magna reply for a command in format NR2 (decimal value).
 *
 */
public class MagnaNR2Reply extends MagnaReplyMessage {

	double value;
	
	public MagnaNR2Reply() {
		value = Double.NaN;
	}
	
	public MagnaNR2Reply(String token1) throws IllegalArgumentException {
		super(token1);
		try {
			value = parseNR2(token1);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	public double getValue() {
		return value;
	}
	
	@Override
	public String getMessageType() {
		return "NR2REPLY";
	}

	@Override
	public String toString() {
		return "NR2 value=" + value;
	}
	
	private double parseNR2(String s) {
		return Double.valueOf(s);
	}

	@Override
	protected boolean parseFromRaw(String line) {
		try {
			value = parseNR2(line);
			return true;
		} catch (Exception e) {
			// A failed parse resets the value to NaN, matching the no-argument constructor.
			value = Double.NaN;
			return false;
		}
	}
}
