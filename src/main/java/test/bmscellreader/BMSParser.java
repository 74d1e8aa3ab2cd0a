package test.bmscellreader;

/**
 * Abstract interface that every BMS message parser must implement. Provides a way
 * for the serial receiving code to pass on raw messages to the correct parser
 * for processing.
 */
public interface BMSParser {
	
	/**
	 * Parses a raw BMS message line.
	 */
	public void parseRawMessage(String message);

}
