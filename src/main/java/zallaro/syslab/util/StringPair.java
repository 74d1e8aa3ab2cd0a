package zallaro.syslab.util;

import java.io.Serializable;

/**
 * A pair of two Strings, e.g. a name and a class name. Serializable, so it can be sent over RMI.
 */
public class StringPair implements Serializable
{
	/**
	 * Fixed, so a pair serialized by one build deserializes in another while the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Either value may be null; toString then prints "null" in its place.
	 */
	private String first;
	private String second;

	public StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}

	public String getFirst() { return first; }

	public String getSecond() { return second; }

	@Override
	public String toString() {
		return "(" + first + ", " + second + ")";
	}
}
