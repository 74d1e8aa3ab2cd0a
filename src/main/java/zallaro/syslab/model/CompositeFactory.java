/*
 * Turns a type name and its ';'-separated text into a CompositeData object by dispatching to that
 * class's fromParseableString. Names match case-insensitively, and a name that matches no branch
 * returns null.
 */
package zallaro.syslab.model;

public class CompositeFactory {

	/** Simple factory to create {@link CompositeData} objects. */
	public static CompositeData createComposite(String className, String parsableString) {
		// A null className throws NullPointerException here, because equalsIgnoreCase is called on
		// it; "compositeinteger" still reaches the integer branch.
		if (className.equalsIgnoreCase("Composite2DArray")) {
			return Composite2DArray.fromParseableString(parsableString);
		} else
		if (className.equalsIgnoreCase("CompositeArray")) {
			return CompositeArray.fromParseableString(parsableString);
		} else
		if (className.equalsIgnoreCase("CompositeBoolean")) {
			return CompositeBoolean.fromParseableString(parsableString);
		} else
		if (className.equalsIgnoreCase("CompositeInteger")) {
			return CompositeInteger.fromParseableString(parsableString);
		} else
		if (className.equalsIgnoreCase("CompositeMeasurement")) {
			return CompositeMeasurement.fromParseableString(parsableString);
		} else
		if (className.equalsIgnoreCase("CompositeStatus")) {
			return CompositeStatus.fromParseableString(parsableString);
		} else
		if (className.equalsIgnoreCase("CompositeString")) {
			return CompositeString.fromParseableString(parsableString);
		}
		return null;
	}
}
