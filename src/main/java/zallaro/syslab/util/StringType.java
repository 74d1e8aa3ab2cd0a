package zallaro.syslab.util;

/**
 * Carries no checking logic; each constant only names a category of characters.
 */
public enum StringType {
	Alphabetic, // Any alphabetic string (includes upper lower case)
	LowerAlphabetic, // Lowercase alphabetic string
	UpperAlphabetic, // Uppercase alphabetic string
	Numeric, // An arbitrary numerical value
	AlphaNumeric, // An alphanumeric value
	ControlCharacters, // Any control character
	Space, // Any kind of included space (including space, horizontal tab,
			// vertical tab, form feed)
	AllCharacters // All possible characters
}
