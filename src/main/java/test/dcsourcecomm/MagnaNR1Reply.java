/*
 * Holds an integer reply, parsed with Integer.valueOf. Text with spaces or a decimal point, like "
 * 12" or "1.5", fails to parse.
 */
package test.dcsourcecomm;

/**
 * Magna reply for a command in format NR1 (integer value).
 *
 */
public class MagnaNR1Reply extends MagnaReplyMessage {

	int value;
	
	public MagnaNR1Reply() {
		value = Integer.MIN_VALUE;
	}
	
	public MagnaNR1Reply(String token1) throws IllegalArgumentException {
		super(token1);
		try {
			value = parseNR1(token1);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	public int getValue() {
		return value;
	}
	
	@Override
	public String getMessageType() {
		return "NR1REPLY";
	}

	@Override
	public String toString() {
		return "NR1 value=" + value;
	}
	
	private int parseNR1(String s) {
		return Integer.valueOf(s);
	}

	@Override
	protected boolean parseFromRaw(String line) {
		try {
			value = parseNR1(line);
			return true;
		} catch (Exception e) {
			// Integer.MIN_VALUE marks an unparsed value, the same as the no-argument constructor
			// sets.
			value = Integer.MIN_VALUE;
			return false;
		}
	}
}
