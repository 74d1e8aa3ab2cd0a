package zallaro.syslab.comm.proxy;

import java.util.Hashtable;

/**
 * The information a client needs to access a communication sub interface, as a table of
 * key/value strings. Subclasses define the keys and convert to and from the
 * <code>key=value</code> string arrays sent over the network.
 */
public abstract class AbstractCommInterfaceData extends Hashtable<String, String> {

	private static final long serialVersionUID = 5214338746015264817L;

	/**
	 * Fills the object from an array of <code>key=value</code> strings.
	 */
	public abstract void readStringArray(String[] s);

	/**
	 * Returns the object as an array of <code>key=value</code> strings.
	 */
	public abstract String[] toStringArray();

	/**
	 * Returns true if the object holds all the information it needs.
	 */
	public abstract boolean isValid();

	/**
	 * Puts each <code>key=value</code> string into the table; strings without '=' are skipped.
	 * The value is everything after the first '='.
	 */
	protected void parseStringArray(String[] s) {
		if (s == null) {
			return;
		}
		for (String entry : s) {
			if (entry == null) {
				continue;
			}
			// Splits at the first '=' only. "a=b=c" stores key "a" with value "b=c", and "=x"
			// stores an empty key with value "x".
			int i = entry.indexOf('=');
			if (i < 0) {
				continue;
			}
			// A later entry with the same key replaces the earlier one.
			this.put(entry.substring(0, i), entry.substring(i + 1));
		}
	}
}
