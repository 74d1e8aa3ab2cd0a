package zallaro.syslab.util;

/**
 * Base64 (RFC 4648) translation tables: {@link #XTABLE} maps a 6-bit value to its character,
 * {@link #REVXTABLE} maps a character back to its 6-bit value (-1 for characters outside the alphabet).
 */
public class Base64
{
	/** The 64 characters of the Base64 alphabet, indexed by 6-bit value. */
	public static final char[] XTABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/** The reverse table, indexed by character; -1 marks a character that is not in the alphabet. */
	public static final int[] REVXTABLE = new int[256];

	static {
		// Every slot starts at -1, so any char outside the alphabet, '=' padding included, maps to
		// -1 and never to 0.
		for (int i = 0; i < REVXTABLE.length; i++)
			REVXTABLE[i] = -1;
		// All alphabet chars are below 128, so they index the 256-entry table directly.
		for (int i = 0; i < XTABLE.length; i++)
			REVXTABLE[XTABLE[i]] = i;
	}

	private Base64() {}
}
