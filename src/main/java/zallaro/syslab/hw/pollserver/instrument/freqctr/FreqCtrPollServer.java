package zallaro.syslab.hw.pollserver.instrument.freqctr;

import java.io.IOException;
import java.io.InputStream;
import java.util.TooManyListenersException;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.model.CompositeMeasurement;

/**
 * This class can be used to read data from a frequency counter via a RS232 line.
 * It only reads data for frequency counters with the specific data format of
 *   FKL-I-IV
 */
public class FreqCtrPollServer implements Runnable, SerialPortEventListener
{
	private static final Logger log = LogManager.getLogger(FreqCtrPollServer.class);
	
	private static final int STATE_UNKNOWN = 0;
	private static final int STATE_DIGIT = 1;
	private static final int STATE_VALUE = 2;
	private static final int BAUDRATE = 9600;
	/**
	 * The end of a reading is a zero character, not the ASCII line feed.
	 */
	private static final char LINEFEED = 0;
		
	private Thread thread = null;	
	private boolean simulate;
	private boolean running;
	private double lastReading;
	private long lastReadTime;
		
	private SerialPort serialPort;
	private CommPortIdentifier defaultPort;
    private InputStream inputStream;
    private String ttyPort;
    private volatile boolean dataReady;
    private char[] digits;
    private long digitTime;
	
	public FreqCtrPollServer(boolean simulate, String ttyPort) {
		this.simulate = simulate;
		this.ttyPort = ttyPort;
		dataReady = false;
		running = false;
		lastReading = Double.NaN;
		lastReadTime = 0;
		// Holds exactly four digits of a reading; more digits before the terminator restart the
		// value.
		digits = new char[4];
		if (!simulate) {
			thread = new Thread(this);
			// Only a real port gets a reader thread; in simulation getFrequency makes values on
			// demand.
			thread.start();
		}
	}
	
	/**
	 * Stops the data polling.
	 */
	public void stop() {
		running = false;
		if (thread != null) thread.interrupt();
	}
	
	public CompositeMeasurement getFrequency() {
		if (simulate) {
			// Timestamps are milliseconds times 1000, that is microseconds.
			return new CompositeMeasurement(Math.random() * 0.5 + 49.75, System.currentTimeMillis() * 1000);
		}
		return new CompositeMeasurement(lastReading, lastReadTime * 1000);
	}
	
	private boolean isDigit(char b) {
		return (b >= '0' && b <= '9');
	}
	
	private void processValue() {
		String digstring = new String(digits);
		// Four digits give hundredths of a hertz, so "5002" becomes 50.02.
		double f = Double.valueOf(digstring) / 100.0;
		lastReading = f;
		lastReadTime = digitTime;
	}
	
	public void run() {
		int state = STATE_UNKNOWN;
		int digitCounter = 0;
		char b = 0;
		
		openPort(this, ttyPort, BAUDRATE);
		
		// If the port gave no input stream the loop never runs, but closePort is still called.
		running = (inputStream != null);
		while (running) {
			
			b = readByte();
			// With no data the loop sleeps 100 ms and reads again.
			if (b == (char) -1) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					running = false;
					break;
				}
				continue;
			}
			
			// Process state machine
			switch (state) {
			case STATE_UNKNOWN:
				if (isDigit(b)) {
					digitTime = System.currentTimeMillis();
					digits[0] = b;
					digitCounter = 1;
					state = STATE_DIGIT;
				} 
				break;
				
			case STATE_DIGIT:
				// A non-digit drops the digits read so far.
				if (!isDigit(b)) {
					state = STATE_UNKNOWN;
					digitCounter = 0;
					break;
				}
				digits[digitCounter] = b;
				digitCounter++;
				
				// After four digits the next byte must be the terminator to publish a reading.
				if (digitCounter == 4) {
					state = STATE_VALUE;
				}
				break;
			
			case STATE_VALUE:
				if (b == LINEFEED) {
					processValue();
					digitCounter = 0;
					state = STATE_UNKNOWN;
				}
				else {
					// A fifth digit starts a new value with that digit.
					if (isDigit(b)) {
						digitTime = System.currentTimeMillis();
						digits[0] = b;
						digitCounter = 1;
						state = STATE_DIGIT;
					} else {
						digitCounter = 0;
						state = STATE_UNKNOWN;
					}
				}
				break;
			}
		}
		
		closePort();
	}
	
	/**
     * Closes com port.
     */
    private void closePort () {
		      
	   serialPort.close();
    }
	
	
	/**
     * Opens a port given an event listener and a port name.
     * 
     * 
     * @param myListener The event listener that receives events from the port.
     * @param port The port on which to open.
     * @param baud The baud rate of the port.
     *
     * @return Always 0.
     */
    private int openPort(SerialPortEventListener myListener, String port, int baud) {
    	
		try {
			defaultPort = CommPortIdentifier.getPortIdentifier(port);
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		
		try {
			// Waits up to 2000 ms for the port; if any step fails the error is only logged and
			// later steps may fail on a null port.
			serialPort = (SerialPort) defaultPort.open("ComControl", 2000);
		} catch (PortInUseException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		
		
		try {
			inputStream = serialPort.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		
		
		try {
			serialPort.addEventListener(myListener);
		} catch (TooManyListenersException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		
		serialPort.notifyOnDataAvailable(true);
		
		try {
			serialPort.setSerialPortParams(baud, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		
    	return 0;

    }
    
	/**
     * Reads a byte from the serial port.
     *
     * @return Character read from the serial port.
	 *           Special value of (char) -1 indicates no characters are available.
     */
    public char readByte()
    {
    	int c;
    	
	    try
	    {
	    	// If no data ready, provide a special character
	    	if (!dataReady)
	    	{
	    		// The event listener sets dataReady; it is cleared only when read reports end of
	    		// stream, so after the first event reads may block.
	    		return ((char) -1);
	    	}

	    	c = inputStream.read();
	    	
	    	// End of data indicates an error in reading
	    	if ( c == -1 )
	    	{
	    		dataReady = false;
	    		if (inputStream.available() > 0)
	    			dataReady = true;
	    		return ((char) -1);
	    	}
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	log.error(e.getMessage(), e);
	    	return (char) -1;
	    }

	    // Only the low byte is kept, so values fit 0 to 255.
	    return (char) (c & 0x00ff);
    }
    
    public void serialEvent (SerialPortEvent event) {
		switch (event.getEventType ()) {
			case SerialPortEvent.DATA_AVAILABLE :
				dataReady = true;
				break;
		}
    }
    

}
