package test.dcsourcecomm;

/**
 * An interface for parsers to call back the communication object.
 *
 */
public interface MagnaParser {

	/**
	 * Receives the unparsed message text for parsing.
	 */
	public void parseRawMessage(String s);
}
