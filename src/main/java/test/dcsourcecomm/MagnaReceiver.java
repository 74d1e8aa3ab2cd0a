package test.dcsourcecomm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.TooManyListenersException;
import java.util.Vector;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEventListener;

/*
 * Serial line receiver and sender for the test equipment.
 */
public class MagnaReceiver implements MagnaParser, MagnaSender {
	private static final boolean DEBUG = false;
	
	/*
	 * Receive handlers
	 */
	private Vector<MagnaReceiveListener> receiveListeners = new Vector<MagnaReceiveListener>();
	
	private SerialPort		serialPort;
	private CommPortIdentifier	defaultPort;
	private InputStream		inputStream;
	private OutputStream	outputStream;
	private Thread			readerThread;
	private MagnaStreamReader	reader;

	/**
	 * A list of expected messages to be returned. A line received while a 
	 * message is in this list is parsed into it, and on success it is added to
	 * the replyQueue.
	 */
	private Vector<MagnaReplyMessage>	expectQueue;
	
	/**
	 * A queue of received reply packets ready for transfer.
	 */
	private Vector<MagnaReplyMessage>	replyQueue;
	
	private String port;
	private int baud;
	
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			new MagnaReceiver ("/dev/ttyS0", 19200, 8, 1, SerialPort.PARITY_NONE);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Constructor
	 * 
	 * @param port
	 * @param baud
	 * @param bits
	 * @param stop
	 * @param parity
	 * @throws IOException 
	 */
	public MagnaReceiver(String port, int baud, int bits, int stop, int parity) throws IOException {
		this.port = port;
		this.baud = baud;
		expectQueue = new Vector<MagnaReplyMessage>();
		replyQueue = new Vector<MagnaReplyMessage>();
		
		reader = new MagnaStreamReader(this);
		openPort(reader);
		reader.setInputStream(inputStream);
		readerThread = new Thread(reader);
		readerThread.start();
		
		// The reader thread must already be running, because the reply to this identification
		// request arrives through it; a null result means no matching line parsed within the 500
		// ms wait.
		MagnaReplyMessage initResult = sendRequest(new MagnaRequestMessage("*IDN?"), new MagnaInitReply());
		if (initResult==null) {
			throw new IOException("Slave initialisation failed.");
		}
	}
	
	/**
	 * Blocking wait for expected reply.
	 * 
	 * @param timeout			Timeout (ms)
	 * @return 0 on success, -1 on timeout or error.
	 */
	private int blockExpect(long timeout) {
		long start = System.currentTimeMillis();
		// The expect queue is emptied by the reader thread in parseRawMessage, so this polls every
		// 30 ms rather than waiting on a signal. An expect entry is removed even when parsing
		// fails, so an empty queue does not prove a reply arrived.
		while (!expectQueue.isEmpty()) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return -1;
			}
			if ((System.currentTimeMillis() - start) > timeout) {
				return -1;
			}
		}
		return 0;
	}
	
	/**
	 * Adds a message receiver to this MagnaReceiver.
	 * 
	 * @param handler
	 */
	public void addReceiveListener(MagnaReceiveListener handler) {
		// Duplicates are ignored, so each listener is notified once per reply.
		if (!receiveListeners.contains(handler)) {
			receiveListeners.add(handler);
		}
	}

	/**
	 * Removes a message receiver from this MagnaReceiver.
	 * 
	 * @param handler
	 */
	public void removeReceiveListener(MagnaReceiveListener handler) {
		if (receiveListeners.contains(handler)) {
			receiveListeners.remove(handler);
		}
	}
	
	protected void notifyReceiveListeners(MagnaMessage m) {
		Iterator<MagnaReceiveListener> it = receiveListeners.iterator();
		while(it.hasNext()) {
			MagnaReceiveListener e = it.next();
			e.messageReceived(m);
		}
	}
	
	/**
	 * Writes a message's raw data to the serial port.
	 * 
	 * @param message The message to send.
	 */	
	public void sendCommand(MagnaMessage message) {
		try {
			StringBuilder sb;
			char[] data = message.getRawData();

			sb = new StringBuilder();
			for (int i=0; i<data.length; i++) {
				// Each char is cut to its low byte, so only 8-bit characters go out unchanged.
				outputStream.write( (byte) data[i]);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	/*
	 * Sends a message then waits for a reply.
	 * 
	 * Parameters
	 * 		message	The message to send
	 * 		expect	The reply message type expected
	 * Return
	 * 		null if timeout, otherwise reply from test equipment
	 */
	public MagnaReplyMessage sendRequest(MagnaMessage message, MagnaReplyMessage expect) {
		// Stale replies from earlier requests are dropped so the reply returned belongs to this
		// request.
		replyQueue.clear();
		// The expectation is queued before sending, so a fast reply is not discarded as
		// unexpected.
		if (expect!=null) expectQueue.add(expect);
		sendCommand(message);

		if (expect==null) return null;

		int result = blockExpect(500);
		if (result==-1) {
			expectQueue.remove(expect);
			return null;
		}
		
		// The expect queue also empties when parsing fails, so a zero result can still leave no
		// reply.
		if (replyQueue.isEmpty()) {
			return null;
		}
		
		return replyQueue.remove(0);
	}
	
	/*
	 * Parse a formed message line
	 */
	public void parseRawMessage(String rawMessage) {		
		synchronized (expectQueue) {
		if (expectQueue.size() == 0) {
			System.out.println("Got unexpected reply from slave: " + rawMessage + ". Discarding.");
			return;
		}
		
		// Only one outstanding request is supported; a second concurrent sendRequest makes the
		// reader thread throw here.
		if (expectQueue.size()>1) {
			throw new RuntimeException("More than one message in reply expect queue. Don't know how to handle this.");
		}
		
		// The expectation is consumed whether or not parsing succeeds, so one bad line ends the
		// wait for that request.
		MagnaReplyMessage reply = expectQueue.remove(0);
		boolean success = reply.parseFromRaw(rawMessage);
		
		if (success) {
			replyQueue.add(reply);
			notifyReceiveListeners(reply);
		}
		}
	}

	public int openPort(SerialPortEventListener mp) {
		try {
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
			serialPort.addEventListener(mp);
		} catch (TooManyListenersException e) {
			e.printStackTrace();
		}

		serialPort.notifyOnDataAvailable(true);

		try {
			// Only the baud rate from the constructor is applied; data bits, stop bits and parity
			// are fixed here to 8, 1 and none.
			serialPort.setSerialPortParams(baud,
					SerialPort.DATABITS_8,
					SerialPort.STOPBITS_1,
					SerialPort.PARITY_NONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * Join reader thread.
	 */
	public void waitForReader() {
		try {
			if (readerThread!=null) {
				readerThread.join();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
