package zallaro.syslab.util.xml;

/**
 * Checks of properties read from XML configuration attributes; failures are recorded in an {@link XmlError}.
 */
public class XmlHelper
{
	/** Records an error if the attribute value is null or empty. */
	public static void CheckPropertyFromXmlArgumentNotNull(String value, String attributeName, XmlError error) {
		// A value of only whitespace counts as missing.
		if (value == null || value.trim().isEmpty())
			error.setError("Missing XML attribute '" + attributeName + "'.");
	}

	/** Records an error if the attribute is unset (0) or outside [min,max]. */
	public static void CheckPropertyAndRangeFromXmlArgumentNotNull(int value, int min, int max, String attributeName, XmlError error) {
		// 0 stands for an unset attribute, so 0 is reported as missing even when it lies inside
		// [min,max].
		if (value == 0)
			error.setError("Missing XML attribute '" + attributeName + "'.");
		else
			CheckPropertyAndRangeFromXmlArgumentCanBeNull(value, min, max, attributeName, error);
	}

	/** Records an error if the attribute is set (not 0) and outside [min,max]. */
	public static void CheckPropertyAndRangeFromXmlArgumentCanBeNull(int value, int min, int max, String attributeName, XmlError error) {
		// Bounds are inclusive: with min 1 and max 10, 10 passes and 11 is reported; 0 is never
		// checked here.
		if (value != 0 && (value < min || value > max))
			error.setError("XML attribute '" + attributeName + "' = " + value + " is outside the range [" + min + ", " + max + "].");
	}

	private XmlHelper() {}
}
