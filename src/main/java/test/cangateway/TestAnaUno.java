package test.cangateway;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;

/**
 * Test class for CAN gateway.
 */


public class TestAnaUno implements Runnable {

    private static PrintStream out = System.out;
    
    private static final int OP_ANAGATE_CAN_OPEN_REQ = 0x201;
    private static final int OP_ANAGATE_CAN_OPEN_CNF = 0x8201;
    private static final int OP_ANAGATE_CAN_CLOSE_REQ = 0x202;
    private static final int OP_ANAGATE_CAN_CLOSE_CNF = 0x8202;
    /**
     * Each confirmation code is its request code with 0x8000 set.
     */
    private static final int OP_ANAGATE_CAN_DATA_REQ = 0x203;
    private static final int OP_ANAGATE_CAN_DATA_CNF = 0x8203;
    private static final int OP_ANAGATE_CAN_SET_CONFIG_REQ = 0x205;
    private static final int OP_ANAGATE_CAN_SET_CONFIG_CNF = 0x8205;
    private static final int OP_ANAGATE_CAN_GET_CONFIG_REQ = 0x206;
    private static final int OP_ANAGATE_CAN_GET_CONFIG_CNF = 0x8206;
    private static final int OP_ANAGATE_CAN_SET_GLOBALS_REQ = 0x207;
    private static final int OP_ANAGATE_CAN_SET_GLOBALS_CNF = 0x8207;
    private static final int OP_ANAGATE_CAN_GET_GLOBALS_REQ = 0x208;
    private static final int OP_ANAGATE_CAN_GET_GLOBALS_CNF = 0x8208;
    private static final int OP_ANAGATE_CAN_GET_INFO_REQ = 0x209;
    private static final int OP_ANAGATE_CAN_GET_INFO_CNF = 0x8209;
    private static final int OP_ANAGATE_CAN_SET_TIME_REQ = 0x20B;
    private static final int OP_ANAGATE_CAN_SET_TIME_CNF = 0x820B;
    private static final int OP_ANAGATE_CAN_RESTART_REQ = 0x20C;
    private static final int OP_ANAGATE_CAN_RESTART_CNF = 0x820C;
    private static final int OP_ANAGATE_CAN_SET_FILTER_REQ = 0x220;
    private static final int OP_ANAGATE_CAN_SET_FILTER_CNF = 0x8220;
    private static final int OP_ANAGATE_CAN_GET_FILTER_REQ = 0x221;
    private static final int OP_ANAGATE_CAN_GET_FILTER_CNF = 0x8221;
    private static final int OP_ANAGATE_CAN_DIO_WRITE_REQ = 0x241;
    private static final int OP_ANAGATE_CAN_DIO_WRITE_CNF = 0x8241;
    private static final int OP_ANAGATE_CAN_DIO_READ_REQ = 0x240;
    private static final int OP_ANAGATE_CAN_DIO_READ_CNF = 0x8240;

    private static final int CAN_PORT = 5001;
    private static final String HOSTNAME = System.getProperty("cangateway.anauno.host", "192.168.1.10");
    /**
     * anagateSetGlobals accepts only these exact rates.
     */
    private static final int[] BAUDRATES = {
	10000,
	20000,
	50000,
	62500,
	100000,
	125000,
	250000,
	500000,
	800000,
	1000000,
    };
    
    private Socket anaSocket = null;
    private Thread myThread = new Thread(this);
    private boolean running;
    private short cmdid;
    private InputStream inStream;
    private OutputStream outStream;
    
    public static void main(String[] args) {
	try {
	    new TestAnaUno();
	} catch (InterruptedException e) {
	    Thread.currentThread().interrupt();
	}
    }
    
    private TestAnaUno() throws InterruptedException {
	// The reader thread connects during the first sleep. Commands issued before it connects are
	// printed but not sent.
	myThread.start();
	cmdid = 1;
	
	Thread.sleep(5000L);
	out.println("getinfo");
	anagateGetInfo();

	Thread.sleep(5000L);
    
	anagateSetConfig(true, true);
	
	out.println("getconfig");
	anagateGetConfig();
	
	Thread.sleep(5000L);
	out.println("==========Requesting frame 4");
	anagateSendCANData(0x201,
		false,
		false,
		new byte[] {(byte) 0xd0, 0x07, (byte)0xff, 0x04,
				0x02, 0x01, 0x00, 0x00});

    }
    
    

    
    /**
     * Creates a message to be sent to Anagate.
     * @param length The length of the message.
     * @param cmdCode The command code.
     * @param cmdID The command ID.
     * @return The message raw data with all header bytes
     * set, zero-filled if necessary.
     */
    private byte[] makeMessage(int length, int cmdCode, int cmdID) {
	// Frame layout: a 2-byte little-endian length, a 2-byte command code, a 2-byte command id, the
	// payload from index 6, and a final CRC byte. The length field counts everything after itself.
	// With payload 0, the array is 7 bytes and the field holds 5.
	byte[] rv = new byte[length + 7];
	int len5 = length + 5;
	rv[0] = (byte) (len5 & 0xff);
	rv[1] = (byte) ((len5 & 0xff00) >> 8);
	rv[2] = (byte) (cmdCode & 0xff);
	rv[3] = (byte) ((cmdCode & 0xff00) >> 8);
	rv[4] = (byte) (cmdID & 0xff);
	rv[5] = (byte) ((cmdID & 0xff00) >> 8);
	return rv;
    }
    
    /**
     * Creates a message to be sent to Anagate.
     * @param length The length of the message.
     * @param request True for request, false for
     * confirmation.
     * @param opcode The operation code.
     * @param cmdID The command ID.
     * @return The message raw data with all header bytes
     * set, zero-filled if necessary.
     */
    private byte[] makeMessage(int length, boolean request, int opcode, int cmdID) {
	// Requests use 0x2xx and confirmations use 0x82xx. Only the low byte of opcode is kept, so
	// opcode 0x03 as a request gives 0x203.
	int cmdCode = request ? 0x200 : 0x8200;
	cmdCode |= (opcode & 0xff);
	return makeMessage(length, cmdCode, cmdID);
    }

    /**
     * Adds CRC code to message.
     * @param m The message.
     */
    private void addCRC(byte[] m) {
	byte crc = 0;
	// The XOR covers bytes from the command code up to the byte before the CRC, and skips the
	// length field. The payload must be filled in before this call.
	for (int i = 2; i < m.length - 1; i++) {
	    crc ^= m[i];
	}
	m[m.length - 1] = crc;
    }

    /**
     * Sends a message to the Anagate card.
     * @param m The message.
     */
    private void sendMessage(byte[] m) {
	out.print("Sending: [");
	for (int i = 0; i < m.length; i++) {
	    out.print(Integer.toHexString(m[i] & 0xff) + " ");
	}
	out.println("----");
	// While the stream is null, for example before connecting, the message is only printed.
	if (outStream != null) {
	    try {
		outStream.write(m);
		outStream.flush();
	    } catch (IOException e) {
		// On a write failure the whole connection is dropped, so run() reconnects and sends a new
		// open request.
		try { outStream.close(); inStream.close(); } catch (Exception e1) {} 
		outStream = null;
		inStream = null;
		try { anaSocket.close(); } catch (Exception e1) {} 
		anaSocket = null;
	    }
	}
    }
    
    /**
     * Puts a 32-bit value into the byte array at the
     * specified position in little-endian format.
     * @param v The value.
     * @param array The target array.
     * @param pos The position of the lowest byte.
     */
    private void put32Bit(int v, byte[] array, int pos) {
	array[pos] = (byte) (v & 0xff);
	array[pos + 1] = (byte) ((v & 0xff00) >> 8);
	array[pos + 2] = (byte) ((v & 0xff0000) >> 16);
	// The arithmetic shift sign-extends, but the byte cast keeps only the low 8 bits. So
	// 0x12345678 is written as 78 56 34 12.
	array[pos + 3] = (byte) ((v & 0xff000000) >> 24);
    }
    

    public void run() {
	int plen;
	byte[] pbuf;
	running = true;
	while (running) {
	    if (anaSocket == null) {
		try {
		    anaSocket = new Socket(HOSTNAME, CAN_PORT);
		    anaSocket.setTcpNoDelay(true);
		    // A timeout of 0 makes reads block until data arrives.
		    anaSocket.setSoTimeout(0);
		    outStream = anaSocket.getOutputStream();
		    inStream = anaSocket.getInputStream();
		    // Every new connection immediately sends an open request. Any failure drops the socket
		    // and the next pass retries.
		    anagateOpen();
		} catch (Exception e) {
		    anaSocket = null;
		}
	    }
	    if (anaSocket != null) {
		try {
		    byte b1 = (byte) inStream.read();
		    byte b2 = (byte) inStream.read();
		    // The two length bytes form a little-endian count of the bytes that follow. The buffer
		    // holds those two bytes plus that count.
		    plen = (b1 & 0xff) | ((b2 & 0xff) << 8);
		    pbuf = new byte[plen + 2];
		    pbuf[0] = b1;
		    pbuf[1] = b2;
		    int tread = 0;
		    // A single read may return fewer bytes than asked, so reading repeats until the whole
		    // body is in.
		    while (tread != plen) {
			int read = inStream.read(pbuf, tread + 2, plen - tread);
			if (read != -1) tread += read;
			else throw new IOException("Connection closed");
		    }
		    out.print("Receiving: [");
		    for (int i = 0; i < pbuf.length; i++) {
			out.print(Integer.toHexString(pbuf[i] & 0xff) + " ");
		    }
		    out.println("++++");
		} catch (IOException e) {
		    e.printStackTrace();
		    try { outStream.close(); inStream.close(); } catch (Exception e1) {} 
		    outStream = null;
		    inStream = null;
		    try { anaSocket.close(); } catch (Exception e1) {} 
		    anaSocket = null;
		}
	    }
	}
	try { anagateClose(); } catch (Exception e) {}
	try { anaSocket.close(); } catch (Exception e) {}
    }
    
    
    /**
     * Open the CAN bus.
     */
    private void anagateOpen() {
	byte[] msg;
	msg = makeMessage(0, OP_ANAGATE_CAN_OPEN_REQ, cmdid);
	addCRC(msg);
	sendMessage(msg);
	cmdid++;
    }

    /**
     * Close the CAN bus.
     */
    private void anagateClose() {
	byte[] msg;
	msg = makeMessage(0, OP_ANAGATE_CAN_CLOSE_REQ, cmdid);
	addCRC(msg);
	sendMessage(msg);
	cmdid++;
    }
    
    /**
     * Gets information about Anagate CAN card.
     */
    private void anagateGetInfo() {
	byte[] msg;
	msg = makeMessage(0, OP_ANAGATE_CAN_GET_INFO_REQ, cmdid);
	addCRC(msg);
	sendMessage(msg);
	cmdid++;
    }
    
    /**
     * Write DIO pins.
     */
    private void anagateDIOWrite(boolean bit0, boolean bit1, boolean bit2, boolean bit3) {
	byte[] msg;
	msg = makeMessage(4, OP_ANAGATE_CAN_DIO_WRITE_REQ, cmdid);
	// The four pins are packed into the low bits. Pins 0 and 2 give 5. The remaining payload bytes
	// stay zero.
	msg[6] = (byte) (
		(bit0 ? 1 : 0) +
		(bit1 ? 2 : 0) +
		(bit2 ? 4 : 0) +
		(bit3 ? 8 : 0)
	);
	msg[7] = 0;
	msg[8] = 0;
	msg[9] = 0;
	addCRC(msg);
	sendMessage(msg);
	cmdid++;
    }

    /**
     * Read DIO pins.
     */
    private void anagateDIORead() {
	byte[] msg;
	msg = makeMessage(0, OP_ANAGATE_CAN_DIO_READ_REQ, cmdid);
	addCRC(msg);
	sendMessage(msg);
	cmdid++;    	
    }

    
    /**
     * Send a CAN frame.
     * @param canID The CAN identifier
     * @param remote True to send remote frame
     * @param extended True for extended (29-bit) ID, false
     * for standard.
     * @param data The data.
     */
    private void anagateSendCANData(int canID, boolean remote, boolean extended, byte[] data) {
	int dlen = data.length;
	// A remote frame carries no data bytes. The payload is a 4-byte id, one flag byte, then the
	// data, so 8 data bytes give a 13-byte payload in a 20-byte frame.
	if (remote) dlen = 0;
	byte[] msg = makeMessage(5 + dlen, OP_ANAGATE_CAN_DATA_REQ, cmdid);
	put32Bit(canID, msg, 6);
	// In the flag byte, bit 0 marks an extended id and bit 1 marks a remote frame.
	msg[10] = (byte) ((extended ? 1 : 0) + (remote ? 2 : 0));
	System.arraycopy(data, 0, msg, 11, dlen);
	addCRC(msg);
	sendMessage(msg);
	cmdid++;
    }

    private void anagateAckData(int reqId) {
	// The reply echoes the id of the received request, so the local command counter is left
	// unchanged.
	byte[] msg = makeMessage(1, OP_ANAGATE_CAN_DATA_CNF, reqId);
	msg[6] = 0;
	addCRC(msg);
	sendMessage(msg);
    }
    
    /**
     * Set the anagate CAN configuration.
     * @param dataConfirm Whether to send a confirmation when
     * a CAN frame is sent.
     * @param dataIndication Whether to send an indication
     * when a CAN frame is received.
     */
    private void anagateSetConfig(boolean dataConfirm, boolean dataIndication) {
	byte[] msg = makeMessage(2, OP_ANAGATE_CAN_SET_CONFIG_REQ, cmdid);
	msg[6] = (byte) (dataConfirm ? 1 : 0);
	msg[7] = (byte) (dataIndication ? 1 : 0);
	addCRC(msg);
	sendMessage(msg);
	cmdid++;
    }
    
    /**
     * Gets the configuration options of the Anagate card.
     */
    private void anagateGetConfig() {
	byte[] msg;
	msg = makeMessage(0, OP_ANAGATE_CAN_GET_CONFIG_REQ, cmdid);
	addCRC(msg);
	sendMessage(msg);
	cmdid++;
    }
    
    /**
     * Sets the CAN global settings.
     * @param mode 0=standard mode, 1=loopback, 2=listen
     * @param baudrate The bit rate in bits/sec.
     * @param termination Turn on termination.
     * @param highspeed Turn on high-speed mode.
     * @param timestamp Whether to timestamp incoming CAN frames.
     */
    private void anagateSetGlobals(int mode, int baudrate, boolean termination, boolean highspeed, boolean timestamp) {
	byte[] msg = makeMessage(8, OP_ANAGATE_CAN_SET_GLOBALS_REQ, cmdid);
	// Arguments are checked before anything is sent, so rejected calls leave cmdid unchanged. The
	// payload is mode at 6, the rate at 7–10, and the flags at 11–13.
	if (mode < 0 || mode > 2) throw new IllegalArgumentException("Mode must be 0 (standard), 1 (loopback) or 2 (listen).");
	msg[6] = (byte) mode;
	boolean okbaud = false;
	for (int i = 0; i < BAUDRATES.length; i++) {
	    if (BAUDRATES[i] == baudrate) okbaud = true;
	}
	if (!okbaud) throw new IllegalArgumentException("Illegal value for baud rate.");
	put32Bit(baudrate, msg, 7);
	msg[11] = (byte) (termination ? 1 : 0);
	msg[12] = (byte) (highspeed ? 1 : 0);
	msg[13] = (byte) (timestamp ? 1 : 0);
	addCRC(msg);
	sendMessage(msg);
	cmdid++;
    }
    
    /**
     * Asks for the CAN global settings.
     */
    private void anagateGetGlobals() {
	byte[] msg;
	msg = makeMessage(0, OP_ANAGATE_CAN_GET_GLOBALS_REQ, cmdid);
	addCRC(msg);
	sendMessage(msg);
	cmdid++;
    }

    /**
     * Set the filter options for the Anagate card.
     * @param flt1Mask Mask value for filter 1
     * @param flt1Value Value for filter 1
     * @param flt1From Lowest value for filter range 1
     * @param flt1To Highest value for filter range 1
     * @param flt2Mask Mask value for filter 2
     * @param flt2Value Value for filter 2
     * @param flt2From Lowest value for filter range 2
     * @param flt2To Highest value for filter range 2
     * @param flt3Mask Mask value for filter 3
     * @param flt3Value Value for filter 3
     * @param flt3From Lowest value for filter range 3
     * @param flt3To Highest value for filter range 3
     * @param flt4Mask Mask value for filter 4
     * @param flt4Value Value for filter 4
     * @param flt4From Lowest value for filter range 4
     * @param flt4To Highest value for filter range 4
     */
    private void anagateSetFilters(
	    int flt1Mask, int flt1Value, int flt1From, int flt1To,
	    int flt2Mask, int flt2Value, int flt2From, int flt2To,
	    int flt3Mask, int flt3Value, int flt3From, int flt3To,
	    int flt4Mask, int flt4Value, int flt4From, int flt4To) {
	
	// The four mask/value pairs fill bytes 6–37 and the four from/to ranges fill bytes 38–69. The
	// CRC goes at index 70 of the 71-byte frame.
	byte[] msg = makeMessage(64, OP_ANAGATE_CAN_SET_FILTER_REQ, cmdid);
	put32Bit(flt1Mask, msg, 6);
	put32Bit(flt1Value, msg, 10);
	put32Bit(flt1From, msg, 38);
	put32Bit(flt1To, msg, 42);
	put32Bit(flt2Mask, msg, 14);
	put32Bit(flt2Value, msg, 18);
	put32Bit(flt2From, msg, 46);
	put32Bit(flt2To, msg, 50);
	put32Bit(flt3Mask, msg, 22);
	put32Bit(flt3Value, msg, 26);
	put32Bit(flt3From, msg, 54);
	put32Bit(flt3To, msg, 58);
	put32Bit(flt4Mask, msg, 30);
	put32Bit(flt4Value, msg, 34);
	put32Bit(flt4From, msg, 62);
	put32Bit(flt4To, msg, 66);
	
	addCRC(msg);
	sendMessage(msg);
	cmdid++;
    }

    /**
     * Ask for the CAN filter options.
     */
    private void anagateGetFilters() {
	byte[] msg;
	msg = makeMessage(0, OP_ANAGATE_CAN_GET_FILTER_REQ, cmdid);
	addCRC(msg);
	sendMessage(msg);
	cmdid++;
    }
    
    /**
     * Set the internal clock on the Anagate card.
     * @param seconds The seconds of the POSIX timestamp
     * @param micros The microseconds of the POSIX timestamp
     */
    private void anagateSetTime(int seconds, int micros) {
	byte[] msg = makeMessage(8, OP_ANAGATE_CAN_SET_TIME_REQ, cmdid);
	// Seconds go at bytes 6–9, followed by microseconds at bytes 10–13.
	put32Bit(seconds, msg, 6);
	put32Bit(micros, msg, 10);
	addCRC(msg);
	sendMessage(msg);
	cmdid++;
    }

    /**
     * Restart the Anagate card.
     */
    private void anagateRestart() {
	byte[] msg;
	msg = makeMessage(0, OP_ANAGATE_CAN_RESTART_REQ, cmdid);
	addCRC(msg);
	sendMessage(msg);
	cmdid++;
    }
    
    private void decodeMessage(byte[] inBuf) {
	int buflen = inBuf.length;
	int len = inBuf[0] + (inBuf[1] << 8);
	int cmd = inBuf[2] + (inBuf[3] << 8);
	int cid = inBuf[4] + (inBuf[5] << 8);
	
	byte inCrc = inBuf[buflen - 1];
	byte crc = 0;
	for (int i = 2; i < buflen - 1; i++) {
	    crc ^= inBuf[i];
	}
	switch (cmd) {
	default:
	    return;
	}
    }
    
   
}
