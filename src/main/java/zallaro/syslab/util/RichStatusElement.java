package zallaro.syslab.util;

/**
 * Pairs a RichStatus state value with its describing string.
 */
class RichStatusElement {

	public int state;

	public String stateString;

	/**
	 * Fields are public and mutable, so changing an element in RichStatus.states changes it for
	 * every status sharing it.
	 */
	public RichStatusElement(int state, String stateString) {
		this.state = state;
		this.stateString = stateString;
	}
}
