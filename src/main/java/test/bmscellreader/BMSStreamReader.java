package test.bmscellreader;

import java.io.IOException;
import java.io.InputStream;

import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

/**
 * A simple line-oriented reader that reads lines from a BMS stream.
 * Valid lines are passed to a parser.
 *
 */
public class BMSStreamReader implements Runnable, SerialPortEventListener {
	
	/** Carriage return */
	private static final char CRETURN = 13;
	/** Line feed */
	private static final char LFEED = 10;
	
	/** State: waiting for first valid message char */
	private static final int STATE_EMPTY = 1;
	/** State: inside line */
	private static final int STATE_LINE = 2;
	
	/**
	 * Bytes arrive through polling on the reader thread, triggered by the dataReady flag set from
	 * serial events.
	 */
	private InputStream inputStream;
	
	/** TRUE if there is serial data waiting */
	private volatile boolean dataReady;
	/** TRUE if the listener is running, FALSE if it must stop */
	private boolean running;
	/** Current state of the reader */
	private int state;
	
	/** Partial message buffer */
	private StringBuffer msgbuf = new StringBuffer();
	
	/** Parser used to process raw incoming messages */
	private BMSParser parser;
	
	/**
	 * Creates a new BMSReader. A reader polls an input
	 * stream. The waiting data in the stream is then parsed, and lines
	 * are passed to the parser.
	 * @param parser
	 */
	public BMSStreamReader(BMSParser parser) {
		this.parser = parser;
		inputStream = null;
	}
	
	/**
	 * Sets the input stream this listener should use.
	 * @param stream
	 */
	public void setInputStream(InputStream stream) {
		inputStream = stream;
	}

	/**
	 * Starts a loop that fetches data chars from the input stream set with
	 * setInputStream. The loop ends when the current thread is interrupted.
	 */
	public void run() {
		// Runs until interrupted while sleeping; the reader stops at once if no stream was set.
		char b = 0;
		running = inputStream != null; // If no stream, there is nothing to do
		state = STATE_EMPTY;
		while (running) {
			b = readByte();
			// 0xFFFF means no byte; it then falls into the state machine, where it ends the line
			// in STATE_EMPTY.
			if (b == (char)0xFFFF) {// Nothing read
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					running = false;
					return;
				}
			}
			switch(state) {
			case STATE_EMPTY:
				// Waiting for first valid char
				if (isValidReturnChar(b)) {
					// Append to message read char queue
					msgbuf.append(b);
					state = STATE_LINE;
				} else {
					// Any char outside a message resets the buffer, so leading noise is dropped.
					msgbuf.delete(0, msgbuf.length());
					continue;
				}
				break;
			case STATE_LINE:
				// Reading valid line
				if (isValidReturnChar(b)) {
					// Append to message read char queue
					msgbuf.append(b);
					break;
				} else if (b == CRETURN || b == LFEED) {
					// End of line
					parser.parseRawMessage(msgbuf.toString().trim()); // parser will create messages asynch
					msgbuf.delete(0, msgbuf.length());
					state = STATE_EMPTY;
				}
				break;
			}
		}
	}
	
	/**
	 * Determines whether char c is a valid BMS message character, i.e.
	 * it is part of a message, but it is not part of the start or end block
	 * delimiters.
	 * @param c
	 * @return TRUE if c is a non-delimiter valid message char.
	 */
	private boolean isValidReturnChar(char c) {
		// The accepted set is letters, digits, space, period, comma and hyphen.
		if (Character.isLetterOrDigit(c)) return true;
		if (c == ' ' || c == '.' || c == ',' || c == '-') return true;
		return false;
	}
	
	/**
	 * Reads a byte from the serial port.
	 * @return The read byte, 0xFFFF if nothing read.
	 */
	public char readByte() {
		try {
			// Reads block only after DATA_AVAILABLE, and the flag is cleared when read() returns
			// -1.
			if (!dataReady) return 0xFFFF;
			int c = inputStream.read();
			if ( c == -1 ) {
				dataReady = false;
				if (inputStream.available() > 0)
					dataReady = true;
				return 0xFFFF; }
			// Bytes map to chars 0 to 255, so 0xFFFF can never be real data.
			return (char)(c & 0xFF);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0xFFFF;
	}

	/**
	 * Serial port event listener interface implementation.
	 */
	public void serialEvent(SerialPortEvent event) {
		switch (event.getEventType())
		{
			case SerialPortEvent.BI :
			case SerialPortEvent.OE :
			case SerialPortEvent.FE :
			case SerialPortEvent.PE :
			case SerialPortEvent.CD :
			case SerialPortEvent.CTS :
			case SerialPortEvent.DSR :
			case SerialPortEvent.RI :
			case SerialPortEvent.OUTPUT_BUFFER_EMPTY :
				break;
			case SerialPortEvent.DATA_AVAILABLE :
				// Only data arrival matters; line and error events are ignored.
				dataReady = true;
				break;
			}
	}

}
