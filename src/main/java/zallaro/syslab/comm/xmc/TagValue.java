package zallaro.syslab.comm.xmc;

/**
 * The value of an XMC tag with its reliability.
 */
public class TagValue {

	/**
	 * These fields are public and not final, so any holder can change them.
	 */
	public String tagName;
	public double doubleValue;
	public Reliability reliability;

	public TagValue(String tagName, double doubleValue, Reliability reliability) {
		this.tagName = tagName;
		this.doubleValue = doubleValue;
		this.reliability = reliability;
	}
}
