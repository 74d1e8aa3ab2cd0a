package test.bmscellreader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;
import java.util.Vector;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEventListener;

/**
 * Serial link to the BMS that matches each incoming line to at most one awaited reply.
 */
public class BMSReceiver implements BMSParser, BMSSender {

	private static final boolean DEBUG = false;
		
	private Vector<BMSReceiveListener> receiveListeners = new Vector<BMSReceiveListener>();
	
	private SerialPort serialPort;
	private CommPortIdentifier defaultPort;
	
	private InputStream inputStream;
	private OutputStream outputStream;
	
	private Thread readerThread;
	private BMSStreamReader reader;
	
	/**
	 * Shared by the caller's thread and the reader thread; Vector keeps single operations
	 * synchronized.
	 */
	private Vector<BMSReplyMessage> expectQueue; // List of reply messages we expect
	private Vector<BMSReplyMessage> replyQueue; // List of reply messages we got
	
	private String port;
	private int baud;
	
	public static void main(String[] args) {
		try {
			new BMSReceiver("/dev/ttyS0", 19200, 8, 1, 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public BMSReceiver(String port, int baud, int bits, int stop, int parity) throws IOException {
		this.port = port;
		this.baud = baud;
		expectQueue = new Vector<BMSReplyMessage>();
		replyQueue = new Vector<BMSReplyMessage>();
		reader = new BMSStreamReader(this);
		openPort(reader);
		reader.setInputStream(inputStream);
		readerThread = new Thread(reader);
		readerThread.start();
	}

	/**
	 * Waits for all pending replies to be received.
	 * @param timeout Maximum time to wait, in milliseconds.
	 * @return -1 if the wait timed out or was interrupted, 0 otherwise.
	 */
	private int blockExpect(long timeout) {
		// Polls every 30 ms, so timeouts are detected up to about 30 ms late.
		long t = System.currentTimeMillis();
		while (!expectQueue.isEmpty()) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return -1;
			}
			if (System.currentTimeMillis()-t > timeout) return -1;
		}
		return 0;
	}
	
	/**
	 * Adds a receive listener.
	 * @param listener
	 */
	public void addReceiveListener(BMSReceiveListener listener) {
		if (!receiveListeners.contains(listener))
			receiveListeners.add(listener);
	}
	
	/**
	 * Removes a receive listener.
	 * @param listener
	 */
	public void removeReceiveListener(BMSReceiveListener listener) {
		if (receiveListeners.contains(listener))
			receiveListeners.remove(listener);
	}	
	
	/**
	 * Notifies all reception listeners that a new message has been received.
	 */
	protected void notifyReceiveListeners(BMSMessage m) {
		for (BMSReceiveListener erl : receiveListeners) erl.messageReceived(m);
	}

	/**
	 * Sends an individual command to the BMS (non-blocking).
	 * @param message The message to send.
	 */
	public void sendCommand(BMSMessage message) {
		try {
	    	char[] dp = message.getRawData();
	    	StringBuilder sb = new StringBuilder();
			for (int i=0; i<dp.length; i++) {
				// Each char is truncated to its low byte, so only single-byte characters are sent
				// correctly.
				outputStream.write((byte)dp[i]);
			}
		} catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	public BMSReplyMessage sendRequest(BMSMessage request, BMSReplyMessage expect) {
		// Replies left over from an earlier request are dropped so they cannot be returned for
		// this one.
		replyQueue.clear(); // Dismiss contents of reply queue
		// The expected reply is queued before the request is sent, so a fast answer is not
		// discarded.
		if (expect != null) expectQueue.add(expect); // Turn on listening
		if (request != null)
			sendCommand(request); // Send request to BMS
		if (expect == null)
			return null; // Do not wait for any responses
		// Wait for expected reply and return it
		int r = blockExpect(5000); // 5 seconds at most
		if (r==-1) {
			// The stale expectation is removed so the next request does not find two entries.
			expectQueue.remove(expect); // Stop waiting for the timed-out reply
			return null; }
		// No reply received
		if (replyQueue.isEmpty()) {
			return null; }
		// The returned object is the same instance passed as expect, now filled in by
		// parseFromRaw.
		return replyQueue.remove(0); // Get expected reply
	}
	
	/**
	 * Implements the reader's parser interface. Used to interpret
	 * messages received by the reader.
	 */
	public void parseRawMessage(String line) {
		synchronized (expectQueue) {
		// If not expecting any reply, just discard the message.
		if (expectQueue.size() == 0) {
			System.out.println("Got unexpected reply from slave: " + line + ". Discarding.");
			return; }
		// More than one reply expected, not implemented
		if (expectQueue.size() > 1)
			throw new RuntimeException(
					"More than one message in reply expect queue. Don't know how to handle this.");

		// At this point we are definitely expecting one message
		BMSReplyMessage mrm = expectQueue.get(0);
		// Lines that fail to parse are ignored and the reply is still awaited until the timeout.
		boolean success = mrm.parseFromRaw(line);
		if (success) {
			expectQueue.remove(0); // Remove from list of expected replies
			replyQueue.add(mrm); // Add to the list of received replies
			System.out.println("Received " + mrm.toString());
			notifyReceiveListeners(mrm); // Send notifications
		}
		}
	}
	
	/**
	 * Opens the serial port for listening with the configured baud rate, 8 data bits,
	 * 1 stop bit and no parity. RX interrupts are standard SerialEvent interrupts.
	 * @return Always 0.
	 */
	public int openPort(SerialPortEventListener listener) {
		try {
			// Failures are only printed; a missing port leaves defaultPort null and the next step
			// throws NullPointerException.
			defaultPort = CommPortIdentifier.getPortIdentifier(port);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			serialPort = (SerialPort) defaultPort.open("ComControl", 2000);
		} catch (PortInUseException e) {
			e.printStackTrace();
		}
		try {
			inputStream = serialPort.getInputStream();
			outputStream = serialPort.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			serialPort.addEventListener(listener);
		} catch (TooManyListenersException e) {
			e.printStackTrace();
		}
		serialPort.notifyOnDataAvailable(true);
		// Port is open... Set parameters
		try {
			// The bits, stop and parity constructor arguments are not used; 8N1 is always applied.
			serialPort.setSerialPortParams(baud, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Blocks until the reader thread has completed its job.
	 */
	public void waitForReader() {
		try {
			if (readerThread != null) readerThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	
}
