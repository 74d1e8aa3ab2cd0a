package test.dcsourcecomm;

import java.io.IOException;
import java.io.InputStream;

import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

/**
 * Retrieves or synthesizes messages from a stream data source and passes to a 
 * message parser.
 */
public class MagnaStreamReader implements Runnable, SerialPortEventListener {

	private static final char CRETURN = 13;		// CR
	private static final char LFEED = 10;		// LF

	private static final int STATE_EMPTY= 1;	//Searching for start of message
	private static final int STATE_LINE = 2;	//Collecting a message line

	private InputStream inputStream;
	
	private volatile boolean dataReady;
	private boolean running;
	
	private int state;
	
	private StringBuffer msgbuf = new StringBuffer();
	
	/**
	 * Parser to pass formed messages to 
	 */
	private MagnaParser parser;
	
	/**
	 * @param parser A parser implementing MagnaParser
	 */
	public MagnaStreamReader(MagnaParser parser) {
		this.parser = parser;
		this.inputStream = null;
	}
	
	/**
	 * Sets the stream data source.
	 * @param is A data stream for the data source.
	 */
	public void setInputStream(InputStream is) {
		this.inputStream = is;
	}
	
	/**
	 * Stream parsing thread main run loop.
	 */
	public void run() {
		char ch = 0;
		// Without an input stream the loop never starts and the thread ends at once.
		running = (this.inputStream!=null);
		
		this.state = STATE_EMPTY;
		
		while (running) {
			ch = readByte();
			
			// 0xFFFF marks no data; the state machine below still sees it, and because it is not a
			// valid character it clears a partial buffer only in the empty state.
			if (ch == 0xFFFF) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					running = false;
					break;		// Exit run loop
				}
			}
			
			switch (state) {
			case STATE_EMPTY:
				if (isValidReturnChar(ch)) {
					msgbuf.append(ch);
					state = STATE_LINE;
				} else {
					// Noise before a line starts is discarded; only a valid character begins a
					// line.
					msgbuf.delete(0, msgbuf.length());
				}
				break;
				
			case STATE_LINE:
				if (isValidReturnChar(ch)) {
					msgbuf.append(ch);
				} else if ((ch == CRETURN) || (ch == LFEED)) {
					//End of that line, time to reset.
					parser.parseRawMessage(msgbuf.toString().trim());
					msgbuf.delete(0, msgbuf.length());
					state = STATE_EMPTY;
				}
				break;
			default:
			}			
		}
	}
	
	private boolean isValidReturnChar(char c) {
		if (Character.isLetterOrDigit(c)) return true;
		
		// TODO: This is a rough check, improve at some point
		switch(c) {
			case ' ':
			case '.':
			case ',':
			case '-':
				return true;
		}
		
		return false;
	}
	
	/**
	 * Reads a single byte from the provided data stream.
	 * @return The byte read, or 0xFFFF if no data is available.
	 */
	public char readByte() {
		try {
			// dataReady is set by the serial event callback and cleared at end of stream, so reads
			// happen only after the port reports data.
			if (! dataReady)
				return (char) 0xFFFF;

			int c = inputStream.read();
			
			if (c==-1) {
				dataReady = false;
				if (inputStream.available() > 0)
					dataReady = true;
				return (char) 0xFFFF;
			}			

			// Masking keeps the result in 0 to 255, so real data can never equal the 0xFFFF
			// marker.
			return (char)(c & 0xFF);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return (char) 0xFFFF;
	}

	public void serialEvent(SerialPortEvent oEvent) {
		switch (oEvent.getEventType()) {
		case SerialPortEvent.DATA_AVAILABLE:
			dataReady = true;
			break;
		}
	}
}
