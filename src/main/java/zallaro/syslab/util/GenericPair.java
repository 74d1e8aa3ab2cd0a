package zallaro.syslab.util;

import java.io.Serializable;

/**
 * A pair of two values of arbitrary types. Serializable, so it can be sent over RMI
 * when both values are.
 *
 * @param <A> type of the first value
 * @param <B> type of the second value
 */
public class GenericPair<A, B> implements Serializable
{
	/**
	 * Fixed, so a pair serialized by one build deserializes in another while the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	private A first;
	private B second;

	public GenericPair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public A getFirst() { return first; }

	public B getSecond() { return second; }

	/**
	 * Only the second value can be replaced; the first is set once in the constructor.
	 */
	public void setSecond(B second) { this.second = second; }

	@Override
	public String toString() {
		return "(" + first + ", " + second + ")";
	}
}
