/*
 * Keeps a TCP link to a CAN gateway, decodes the battery CAN frames it forwards and serves the
 * latest scaled register values. run() connects to port 5001, sends open, config, globals and time
 * requests, then loops reading length-prefixed messages and hands each to decodeMessage, which
 * checks the XOR checksum and passes data indications to decodeCAN. decodeCAN unpacks fields by
 * frame id and stores raw integers through putValue into dataStore and dataTimestamps, the state
 * that getValue reads, scales and reports as NaN once older than five seconds. Request methods
 * build with makeMessage, finish with addCRC, write with sendMessage and then advance cmdid,
 * except the acknowledgment, which reuses the received id.
 */
package zallaro.syslab.hw.pollserver.battery;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.util.GenericPair;

public class EVBatteryCANListenerThread implements Runnable {
	
	private static final Logger log = LogManager.getLogger(EVBatteryCANListenerThread.class);
	
	/**
	 * Requests have high byte 0x02 and confirmations 0x82 with the same low byte; a data
	 * indication from the gateway carries the same code as a data request.
	 */
	private static final int OP_ANAGATE_CAN_OPEN_REQ         = 0x0201;
	private static final int OP_ANAGATE_CAN_OPEN_CNF         = 0x8201;
	private static final int OP_ANAGATE_CAN_CLOSE_REQ        = 0x0202;
	private static final int OP_ANAGATE_CAN_CLOSE_CNF        = 0x8202;
	private static final int OP_ANAGATE_CAN_DATA_REQ         = 0x0203;
	private static final int OP_ANAGATE_CAN_DATA_IND         = 0x0203;
	private static final int OP_ANAGATE_CAN_DATA_CNF         = 0x8203;
	private static final int OP_ANAGATE_CAN_SET_CONFIG_REQ   = 0x0205;
	private static final int OP_ANAGATE_CAN_SET_CONFIG_CNF   = 0x8205;
	private static final int OP_ANAGATE_CAN_GET_CONFIG_REQ   = 0x0206;
	private static final int OP_ANAGATE_CAN_GET_CONFIG_CNF   = 0x8206;
	private static final int OP_ANAGATE_CAN_SET_GLOBALS_REQ  = 0x0207;
	private static final int OP_ANAGATE_CAN_SET_GLOBALS_CNF  = 0x8207;
	private static final int OP_ANAGATE_CAN_GET_GLOBALS_REQ  = 0x0208;
	private static final int OP_ANAGATE_CAN_GET_GLOBALS_CNF  = 0x8208;
	private static final int OP_ANAGATE_CAN_GET_INFO_REQ     = 0x0209;
	private static final int OP_ANAGATE_CAN_GET_INFO_CNF     = 0x8209;
	private static final int OP_ANAGATE_CAN_SET_TIME_REQ     = 0x020b;
	private static final int OP_ANAGATE_CAN_SET_TIME_CNF     = 0x820b;
	private static final int OP_ANAGATE_CAN_RESTART_REQ      = 0x020c;
	private static final int OP_ANAGATE_CAN_RESTART_CNF      = 0x820c;
	private static final int OP_ANAGATE_CAN_SET_FILTER_REQ   = 0x0220;
	private static final int OP_ANAGATE_CAN_SET_FILTER_CNF   = 0x8220;
	private static final int OP_ANAGATE_CAN_GET_FILTER_REQ   = 0x0221;
	private static final int OP_ANAGATE_CAN_GET_FILTER_CNF   = 0x8221;
	private static final int OP_ANAGATE_CAN_DIO_WRITE_REQ    = 0x0241;
	private static final int OP_ANAGATE_CAN_DIO_WRITE_CNF    = 0x8241;
	private static final int OP_ANAGATE_CAN_DIO_READ_REQ     = 0x0240;
	private static final int OP_ANAGATE_CAN_DIO_READ_CNF     = 0x8240;

	private static final int CAN_PORT	= 5001;
	
	/**
	 * Age limit in milliseconds after which getValue reports a register as NaN.
	 */
	private static final long _NANTIMEOUT = 5000;
	
	/**
	 * Only these bit rates pass the check in anagateSetGlobals.
	 */
	private static final int[] BAUDRATES = {
		10000, 20000, 50000, 62500, 100000, 125000, 250000, 500000, 800000, 1000000
	};
	
	/**
	 * Names are matched case-sensitively by getValue and putValue, so the lower-case spelling of
	 * REG_CELLUMIN must be used exactly.
	 */
	public static final String REG_PSOC		= "PackSOC";
	public static final String REG_PSOH		= "PackSOH";
	public static final String REG_CELLTMAX	= "CellTmax";
	public static final String REG_UPACK	= "UPack";
	public static final String REG_IPACK	= "IPack";
	public static final String REG_TFLAGS	= "TaskFlags";
	public static final String REG_PFLAGS	= "ProblemFlags";
	public static final String REG_PPFLAGS	= "PrevProblemFlags";
	public static final String REG_CFLAGS	= "CtrlFlags";
	public static final String REG_ICHGLIM	= "IchgLim";
	public static final String REG_IDCHGLIM	= "IdchgLim";
	public static final String REG_CELLUMAX	= "CellUmax";
	public static final String REG_CELLUMIN	= "cellUmin";
	public static final String REG_CELLTMIN	= "CellTmin";
	
	/**
	 * Index i here pairs with index i of _REGISTERFACTORS, _REGISTEROFFSETS, dataStore and
	 * dataTimestamps, so all must keep the same order and length of 14.
	 */
	private static final String[] _REGISTERNAMES = new String[] {
		REG_PSOC, REG_PSOH, REG_CELLTMAX, REG_UPACK, REG_IPACK, REG_TFLAGS, REG_PFLAGS,REG_PPFLAGS,
		REG_CFLAGS, REG_ICHGLIM, REG_IDCHGLIM, REG_CELLUMAX, REG_CELLUMIN, REG_CELLTMIN
	};
	
	/**
	 * Applied after the offset is subtracted; e.g. UPack raw 3456 gives 345.6 and CellUmax raw
	 * 4123 gives 4.123.
	 */
	private static final double[] _REGISTERFACTORS = new double[] {
		1, 1, 1, 0.1, 0.1, 1, 1, 1, 1, 0.1, 0.1, 0.001, 0.001, 1
	};

	private static final double[] _REGISTEROFFSETS = new double[] {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};

	
	/**
	 * Interval in ms for resending the clock to the gateway; it is checked only after a message
	 * has been received.
	 */
	private static final long TIMESETINTERVAL = 60000;
	

	private boolean running = false;
	private String hostname;
	private Socket anaSocket;
	private OutputStream outStream;
	private InputStream inStream;
	/**
	 * Written to bytes 4-5 of each request and incremented after sending; as a short it wraps past
	 * 32767, and makeMessage keeps only its low 16 bits either way.
	 */
	private short cmdid = 0x0001;
	private int[] dataStore;
	private long[] dataTimestamps;


	public EVBatteryCANListenerThread(String hostname) {
		this.hostname = hostname;
		dataStore = new int[_REGISTERNAMES.length];
		dataTimestamps = new long[_REGISTERNAMES.length];
		// The -1 timestamps make every register stale, so getValue returns NaN until a frame for
		// it arrives.
		Arrays.fill(dataStore, -1);
		Arrays.fill(dataTimestamps, -1);
		
	}
	
	/**
	 * The loop sees the cleared flag only between reads, and with the zero socket timeout a read
	 * blocks until data arrives or the link fails.
	 */
	public void stop() {
		running = false;
	}
	
	/**
	 * Linear search by name: it returns (NaN, -1) when the stored time plus _NANTIMEOUT is before
	 * now, otherwise ((raw - offset) * factor, receive time). E.g. IPack raw -300 stored at t=1000
	 * gives (-30.0, 1000) when read at t=3000, but NaN at t=6001. Unknown names throw
	 * IllegalArgumentException.
	 */
	public GenericPair<Double, Long> getValue(String registername) {
		for (int i=0 ; i<_REGISTERNAMES.length ; i++) {
			if (_REGISTERNAMES[i].equals(registername)) {
				if (dataTimestamps[i] + _NANTIMEOUT < System.currentTimeMillis())
					return new GenericPair<Double, Long>(Double.NaN, -1l);
				else
					return new GenericPair<Double, Long>((dataStore[i]-_REGISTEROFFSETS[i]) * _REGISTERFACTORS[i], dataTimestamps[i]);
			}
		}
		throw new IllegalArgumentException("No such data.");
	}
	
	/**
	 * Stamps the raw value with the local clock time; a name not in _REGISTERNAMES is silently
	 * ignored.
	 */
	private void putValue(String registername, int value) {
		for (int i=0 ; i<_REGISTERNAMES.length ; i++) {
			if (_REGISTERNAMES[i].equals(registername)) {
				dataStore[i] = value;
				dataTimestamps[i] = System.currentTimeMillis();
				return;
			}
		}
	}

	@Override
	public void run() {
		
		running = true;

		// Updated after each time request so the loop can resend the clock once TIMESETINTERVAL
		// has passed.
		long lastTimeSet = 0;
		
		// Create connection and set it up
		while (running) {
			
			// A null socket means not yet connected or dropped after a failure; the whole setup is
			// repeated on every reconnect, and a failed connect leaves it null so the next
			// iteration tries again at once.
			if (anaSocket == null) {
				
				try {
					anaSocket = new Socket(hostname, CAN_PORT);
					anaSocket.setTcpNoDelay(true);
					anaSocket.setSoTimeout(0);
					outStream = anaSocket.getOutputStream();
					inStream = anaSocket.getInputStream();
					// Setup order: open the channel, request data confirmations and indications,
					// set mode 0 at 125000 baud with termination and high speed on and timestamps
					// off, then send the current clock.
					anagateOpen();
					anagateSetConfig(true, true);
					anagateSetGlobals(0, 125000, true, true, false);
					long ms = System.currentTimeMillis();
					// Splits epoch ms into whole seconds and microseconds; e.g. ms 5250 gives 5 s
					// and 250000 us.
					anagateSetTime((int) (ms / 1000), (int) (ms % 1000 * 1000));
					lastTimeSet = ms;
				} catch (Exception e) {
					e.printStackTrace();
					log.error(e.getMessage(), e);
					anaSocket = null;
				}
				
			}
			
			if (anaSocket != null) {
				// Listen for messages
				try {
					// Read length
					int r1 = inStream.read();
					int r2 = inStream.read();
					// read() returns -1 at end of stream; throwing here routes that case into the
					// reconnect path below.
					if (r1 == -1 || r2 == -1) throw new IOException("Connection closed by gateway.");
					byte b1 = (byte) r1;
					byte b2 = (byte) r2;
					// The length is little-endian and counts the bytes after these two; e.g.
					// 0x05,0x00 gives plen 5 and a 7-byte buffer.
					int plen = (0xff & b1) | ((0xff & b2) << 8);
					
					// Get rest of message, and prepend already-received length to the array.
					byte[] pbuf = new byte[plen+2];
					// Keeping the length bytes in front gives pbuf the same layout as outgoing
					// messages, so decodeMessage reads the command code at offsets 2-3 as
					// makeMessage writes it.
					pbuf[0] = b1; pbuf[1] = b2;
					
					// Read until all bytes received.
					int tread = 0;
					// read may return fewer bytes than asked, so it loops until exactly plen bytes
					// follow the two length bytes.
					while (tread != plen) {
						int read = inStream.read(pbuf, tread+2, plen-tread);
						if (read != -1) {
							tread += read;
						} else {
							throw new IOException("Connection closed by gateway.");
						}
					}

					// Decode what we got.
					decodeMessage(pbuf);
					
					// The clock is resent only after a message arrives, so it is not refreshed
					// while the gateway sends nothing.
					long ms = System.currentTimeMillis();
					if (ms - lastTimeSet >= TIMESETINTERVAL) {
						anagateSetTime((int) (ms / 1000), (int) (ms % 1000 * 1000));
						lastTimeSet = ms;
					}
					
				} catch (IOException e) {
					e.printStackTrace();
					log.error(e.getMessage(), e);
					// Closing and clearing the socket sends the next iteration back through the
					// full setup sequence.
					if (anaSocket != null) {
						try { anaSocket.close(); } catch (Exception e1) { }
					}
					anaSocket = null;
				}
			}
				
		}
		
	}
	
	
	/**
	 * Allocates length payload bytes plus 7: two length bytes holding length+5 (everything after
	 * them), command code, command id, payload from offset 6 and a final checksum byte, all
	 * little-endian. E.g. length 0 gives 7 bytes with a header length of 5.
	 */
	private byte[] makeMessage(int length, int cmdCode, int cmdID) {
		byte[] rv = new byte[length+7];
		int len5 = length + 5;
		
		rv[0] = (byte) (0xff & len5);
		rv[1] = (byte) ((0xff00 & len5) >> 8);
		rv[2] = (byte) (0xff & cmdCode);
		rv[3] = (byte) ((0xff00 & cmdCode) >> 8);
		rv[4] = (byte) (0xff & cmdID);
		rv[5] = (byte) ((0xff00 & cmdID) >> 8);
		
		return rv;
	}
	private byte[] makeMessage(int length, boolean request, int opcode, int cmdID) {
		int cmdCode = request ? 0x0200 : 0x8200;
		cmdCode |= (0xff & opcode);
		return makeMessage(length, cmdCode, cmdID);
	}
	/**
	 * XORs every byte from the command code up to, but not including, the last byte and stores the
	 * result there; the two length bytes are left out, as in the check in decodeMessage.
	 */
	private void addCRC(byte[] m) {
		byte crc= 0;
		for (int i=2 ; i<m.length-1 ; i++) {
			crc ^= m[i];
		}
		m[m.length-1]=crc;
	}
	/**
	 * Prints the bytes as hex to stdout, then writes them, doing nothing when there is no stream.
	 * A write failure closes and clears both streams and the socket, so run() reconnects on its
	 * next pass.
	 */
	private void sendMessage(byte[] m) {
		
		StringBuilder sb = new StringBuilder("Sending: [");
		for (int i=0 ; i<m.length ; i++) {
			sb.append(Integer.toHexString(m[i])+" ");
		}
		sb.append("----");
		System.out.println(sb.toString());
		
		if (outStream != null) {
			try {
				outStream.write(m);
				outStream.flush();
			} catch (IOException e) {
				try { outStream.close(); inStream.close(); } catch (Exception e1) { }
				outStream = null;
				inStream = null;
				try { anaSocket.close(); } catch (Exception e1) { }
				anaSocket = null;
			}
		}
	}
	
		
	/**
	 * Writes v little-endian into array[pos..pos+3]; each byte cast keeps only the low 8 bits, so
	 * the sign-extending shift of the top byte has no effect.
	 */
	private void put32Bit(int v, byte[] array, int pos) {
		array[pos]   = (byte) (v & 0xff);
		array[pos+1] = (byte) ((v & 0xff00) >> 8);
		array[pos+2] = (byte) ((v & 0xff0000) >> 16);
		array[pos+3] = (byte) ((v & 0xff000000) >> 24);
	}
	/**
	 * Reads four little-endian bytes by starting from the highest and shifting left; e.g. bytes
	 * 0x10,0x27,0,0 give 10000.
	 */
	private int get32Bit(byte[] array, int pos) {
		int rv = 0;
		for (int i=3 ; i>=0 ; i--) {
			rv <<= 8;
			rv |= (0xff & array[pos+i]);
		}
		return rv;
	}


	/**
	 * No arguments. Sends an open request.
	 */
	private void anagateOpen() {
		byte[] msg = makeMessage(0, OP_ANAGATE_CAN_OPEN_REQ, cmdid);
		addCRC(msg);
		sendMessage(msg);
		cmdid++;
	}
	
	/**
	 * No arguments. Sends a close request.
	 */
	private void anagateClose() {
		byte[] msg = makeMessage(0, OP_ANAGATE_CAN_CLOSE_REQ, cmdid);
		addCRC(msg);
		sendMessage(msg);
		cmdid++;
	}
	
	/**
	 * No arguments. Sends a get-info request.
	 */
	private void anagateGetInfo() {
		byte[] msg = makeMessage(0, OP_ANAGATE_CAN_GET_INFO_REQ, cmdid);
		addCRC(msg);
		sendMessage(msg);
		cmdid++;
	}
	
	/**
	 * Arguments are booleans of the bits to write.
	 */
	private void anagateDIOWrite(boolean a0, boolean a1, boolean a2, boolean a3) {
		byte[] msg = makeMessage(4, OP_ANAGATE_CAN_DIO_WRITE_REQ, cmdid);
		// Bit i of the first payload byte is output i; e.g. a0 and a2 set give 5. The remaining
		// three payload bytes are zero.
		msg[6] = (byte) ((a0 ? 1 : 0) + (a1 ? 2 : 0) + (a2 ? 4 : 0) + (a3 ? 8 : 0));
		msg[7] = (byte) 0;
		msg[8] = (byte) 0;
		msg[9] = (byte) 0;
		addCRC(msg);
		sendMessage(msg);
		cmdid++;
	}
	
	/**
	 * No arguments. Sends a digital I/O read request.
	 */
	private void anagateDIORead() {
		byte[] msg = makeMessage(0, OP_ANAGATE_CAN_DIO_READ_REQ, cmdid);
		addCRC(msg);
		sendMessage(msg);
		cmdid++;
	}


	/**
	 * Sends a CAN frame. Remote frames carry no data.
	 * @param canID
	 * @param remote
	 * @param extended
	 * @param data
	 */
	private void anagateSendCANData(int canID, boolean remote, boolean extended, byte[] data) {
		// A remote frame sends no data bytes, but data must still be non-null because its length
		// is read first.
		int dlen = data.length;
		if (remote) dlen = 0;
		// The payload is the 4-byte CAN id, one flags byte (1 = extended id, 2 = remote) and then
		// the data.
		byte[] msg = makeMessage(5+dlen, OP_ANAGATE_CAN_DATA_REQ, cmdid);
		put32Bit(canID, msg, 6);
		msg[10] = (byte) ((extended ? (1) : (0)) + (remote ? (2) : (0)));
		System.arraycopy(data, 0, msg, 11, dlen);
		addCRC(msg);
		sendMessage(msg);
		cmdid++;
	}
	
	/**
	 * Acknowledges a received data frame with the given command id.
	 * @param receivedCmdID
	 */
	private void anagateAckData(int receivedCmdID) {
		// Echoes the received id instead of cmdid and leaves cmdid unchanged.
		byte[] msg = makeMessage(1, OP_ANAGATE_CAN_DATA_CNF, receivedCmdID);
		msg[6] = 0;
		addCRC(msg);
		sendMessage(msg);
	}

	/**
	 * Sets whether data confirmations and data indications are requested.
	 * @param dataConfirm
	 * @param dataIndication
	 */
	private void anagateSetConfig(boolean dataConfirm, boolean dataIndication) {
		byte[] msg = makeMessage(2, OP_ANAGATE_CAN_SET_CONFIG_REQ, cmdid);
		msg[6] = (byte) (dataConfirm ? (1) : (0));
		msg[7] = (byte) (dataIndication ? (1) : (0));
		addCRC(msg);
		sendMessage(msg);
		cmdid++;
	}

	/**
	 * No arguments.
	 */
	private void anagateGetConfig() {
		byte[] msg = makeMessage(0, OP_ANAGATE_CAN_GET_CONFIG_REQ, cmdid);
		addCRC(msg);
		sendMessage(msg);
		cmdid++;
	}
	
	/**
	 * mode = 0 standard, 1 = loopback, 2 = listen. Baudrate must be one of BAUDRATES. 
	 * Termination, highspeed and timestamp = boolean.
	 * @param mode
	 * @param baudrate
	 * @param termination
	 * @param highspeed
	 * @param timestamp
	 */
	private void anagateSetGlobals(int mode, int baudrate, boolean termination, boolean highspeed, boolean timestamp) {
		byte[] msg = makeMessage(8, OP_ANAGATE_CAN_SET_GLOBALS_REQ, cmdid);
		// Validation runs after allocation but before sending, so an invalid mode or baud rate
		// throws with nothing sent and cmdid unchanged.
		if (mode < 0 || mode > 2) throw new IllegalArgumentException("Mode must be 0 (standard), 1 (loopback) or 2 (listen).");
		msg[6] = (byte) mode;
		boolean okbaud = false;
		for (int i=0 ; i<BAUDRATES.length ; i++) {
			if (BAUDRATES[i] == baudrate) okbaud = true;
		}
		if (!okbaud) throw new IllegalArgumentException("Illegal value for baud rate.");
		// Payload layout: mode at 6, baud rate at 7-10, then the termination, high-speed and
		// timestamp flags at 11-13.
		put32Bit(baudrate, msg, 7);
		msg[11] = (byte)(termination ? (1) : (0));
		msg[12] = (byte)(highspeed ? (1) : (0));
		msg[13] = (byte)(timestamp ? (1) : (0));
		addCRC(msg);
		sendMessage(msg);
		cmdid++;
	}

	/**
	 * No arguments.
	 */
	private void anagateGetGlobals() {
		byte[] msg = makeMessage(0, OP_ANAGATE_CAN_GET_GLOBALS_REQ, cmdid);
		addCRC(msg);
		sendMessage(msg);
		cmdid++;
	}

	/**
	 * Sets mask, value and range of the four filters.
	 */
	private void anagateSetFilters(int flt1mask, int flt1value, int flt1from, int flt1to,
			                       int flt2mask, int flt2value, int flt2from, int flt2to,
			                       int flt3mask, int flt3value, int flt3from, int flt3to,
			                       int flt4mask, int flt4value, int flt4from, int flt4to) {
		// The 64-byte payload places each filter's mask and value at offsets 6, 14, 22 and 30, and
		// its from and to values at 38, 46, 54 and 62, for 71 bytes with the checksum.
		byte[] msg = makeMessage(64, OP_ANAGATE_CAN_SET_FILTER_REQ, cmdid);
		put32Bit(flt1mask, msg, 6);
		put32Bit(flt1value, msg, 10);
		put32Bit(flt1from, msg, 38);
		put32Bit(flt1to, msg, 42);
		put32Bit(flt2mask, msg, 14);
		put32Bit(flt2value, msg, 18);
		put32Bit(flt2from, msg, 46);
		put32Bit(flt2to, msg, 50);
		put32Bit(flt3mask, msg, 22);
		put32Bit(flt3value, msg, 26);
		put32Bit(flt3from, msg, 54);
		put32Bit(flt3to, msg, 58);
		put32Bit(flt4mask, msg, 30);
		put32Bit(flt4value, msg, 34);
		put32Bit(flt4from, msg, 62);
		put32Bit(flt4to, msg, 66);
		addCRC(msg);
		sendMessage(msg);
		cmdid++;
	}

	/**
	 * No arguments.
	 */
	private void anagateGetFilters() {
		byte[] msg = makeMessage(0, OP_ANAGATE_CAN_GET_FILTER_REQ, cmdid);
		addCRC(msg);
		sendMessage(msg);
		cmdid++;
	}

	/**
	 * Absolute time in seconds and microseconds.
	 * @param seconds
	 * @param micros
	 */
	private void anagateSetTime(int seconds, int micros) {
		byte[] msg = makeMessage(8, OP_ANAGATE_CAN_SET_TIME_REQ, cmdid);
		// Seconds go in bytes 6-9 and microseconds in bytes 10-13, both little-endian.
		put32Bit(seconds, msg, 6);
		put32Bit(micros, msg, 10);
		addCRC(msg);
		sendMessage(msg);
		cmdid++;
	}

	/**
	 * No arguments.
	 */
	private void anagateRestart() {
		byte[] msg = makeMessage(0, OP_ANAGATE_CAN_RESTART_REQ, cmdid);
		addCRC(msg);
		sendMessage(msg);
		cmdid++;
	}
	
	/**
	 * Recomputes the XOR checksum over bytes 2 to the end and drops the message on a mismatch,
	 * then dispatches on the command code in bytes 2-3. Only data indications change state;
	 * confirmations are checked against an expected total length and otherwise ignored, as are
	 * unknown codes.
	 */
	private void decodeMessage(byte[] inBuf) {
		
		int buflen = inBuf.length;
		int cmd = (0xff & inBuf[2]) + ((0xff & inBuf[3]) << 8);
		byte inCrc = inBuf[buflen-1];
		byte crc = 0;

		for (int i=2 ; i<buflen-1 ; i++) {
			crc ^= inBuf[i];
		}

		if (crc != inCrc) return;

		switch (cmd) {
		case OP_ANAGATE_CAN_DATA_IND:
			// Shorter messages cannot hold the flags byte at offset 10 together with a byte after
			// it.
			if (buflen < 12) return;
			int fmt = 0xff & inBuf[10];
			// Flag value 4 means a seconds and microseconds timestamp is read from the message
			// tail and turned into ms, e.g. 5 s and 250000 us give 5250; without it the local
			// clock is used.
			if ((fmt & 4) != 0) {
				if (buflen < 20) return;
				int secs = get32Bit(inBuf, buflen-8);
				int usecs = get32Bit(inBuf, buflen-4);
				long tstamp = 1000L * secs + usecs / 1000;
				decodeCAN(tstamp, inBuf, buflen-19);
			} else {
				long tstamp = System.currentTimeMillis();
				decodeCAN(tstamp, inBuf, buflen-11);
			}
			break;
		case OP_ANAGATE_CAN_OPEN_CNF:
			if (buflen != 8) return;
			break;
		case OP_ANAGATE_CAN_CLOSE_CNF:
			if (buflen != 8) return;
			break;
		case OP_ANAGATE_CAN_DATA_CNF:
			if (buflen != 16) return;
			break;
		case OP_ANAGATE_CAN_SET_CONFIG_CNF:
			if (buflen != 8) return;
			break;
		case OP_ANAGATE_CAN_GET_CONFIG_CNF:
			if (buflen != 10) return;
			break;
		case OP_ANAGATE_CAN_SET_GLOBALS_CNF:
			if (buflen != 8) return;
			break;
		case OP_ANAGATE_CAN_GET_GLOBALS_CNF:
			if (buflen != 16) return;
			break;
		case OP_ANAGATE_CAN_GET_INFO_CNF:
			if (buflen != 32) return;
			break;
		case OP_ANAGATE_CAN_SET_TIME_CNF:
			if (buflen != 8) return;
			break;
		case OP_ANAGATE_CAN_RESTART_CNF:
			if (buflen != 8) return;
			break;
		case OP_ANAGATE_CAN_SET_FILTER_CNF:
			if (buflen != 8) return;
			break;
		case OP_ANAGATE_CAN_GET_FILTER_CNF:
			if (buflen != 72) return;
			break;
		case OP_ANAGATE_CAN_DIO_READ_CNF:
			if (buflen != 16) return;
			break;
		case OP_ANAGATE_CAN_DIO_WRITE_CNF:
			if (buflen != 8) return;
			break;
		}
		
		
	}
	
	/**
	 * Copies len bytes starting at offset 11 and dispatches on bytes 6-7, the low 16 bits of the
	 * little-endian CAN id. Each known id needs enough bytes for the fields it reads, otherwise
	 * the frame is skipped.
	 */
	private void decodeCAN(long time, byte[] inBuf, int len) {
		byte[] canbuf = new byte[len];
		System.arraycopy(inBuf, 11, canbuf, 0, len);
		int fncode = (0xff & inBuf[6]) + ((0xff & inBuf[7]) << 8);
		
		switch (fncode) {
		case 0x100:
			if (len < 8) break;
			int psoc 		=	0xff & canbuf[1];
			int psoh 		=	0xff & canbuf[2];
			int celltempmax = 	0xff & canbuf[3];
			// The frame's multi-byte fields are big-endian, unlike the gateway framing; e.g.
			// 0x0D,0x80 gives 3456, read back as 345.6.
			int pvolt 		= 	((0xff & canbuf[4]) << 8) + (0xff & canbuf[5]);
			// Current is sign-magnitude: 15 bits of magnitude with the sign in bit 7 of byte 6;
			// e.g. 0x81,0x2C gives -300, read back as -30.0.
			int pcurr 		=	((0x7f & canbuf[6]) << 8) + (0xff & canbuf[7]);
			if ((0x80 & canbuf[6]) == 0x80) pcurr = -pcurr;
			putValue(REG_PSOC, psoc);
			putValue(REG_PSOH, psoh);
			putValue(REG_CELLTMAX, celltempmax);
			putValue(REG_UPACK, pvolt);
			putValue(REG_IPACK, pcurr);
			break;
		case 0x200: 
			if (len < 5) break;
			int tflags	= 0xff & canbuf[0];
			// Only the low 3 bits of each high byte are kept, so both problem-flag fields are 11
			// bits wide.
			int pflags	= ((0x07 & canbuf[1]) << 8) + (0xff & canbuf[2]);
			int ppflags = ((0x07 & canbuf[3]) << 8) + (0xff & canbuf[4]);
			
			putValue(REG_TFLAGS, tflags);
			putValue(REG_PFLAGS, pflags);
			putValue(REG_PPFLAGS, ppflags);
			break;
		case 0x300: 
			if (len < 8) break;
			int cflags 			= 0xff & canbuf[2];
			// Limits keep 5 bits of the high byte, a 13-bit range up to 8191, read back as 819.1.
			int ichglimit 		= ((0x1f & canbuf[4]) << 8) + (0xff & canbuf[5]);
			int idchglimit 		= ((0x1f & canbuf[6]) << 8) + (0xff & canbuf[7]);
			
			putValue(REG_CFLAGS, cflags);
			putValue(REG_ICHGLIM, ichglimit);
			putValue(REG_IDCHGLIM, idchglimit);
			break;
		case 0x400: 
			if (len < 8) break;
			// 15-bit cell voltages scaled by 0.001; e.g. 0x10,0x1B gives 4123, read back as 4.123.
			int cellUmin   	= ((0x7f & canbuf[4]) << 8) + (0xff & canbuf[5]);
			int cellUmax   	= ((0x7f & canbuf[6]) << 8) + (0xff & canbuf[7]);
			putValue(REG_CELLUMAX, cellUmax);
			putValue(REG_CELLUMIN, cellUmin);
			break;
		case 0x500: 
			if (len < 5) break;
			int cellTmin	=	0xff & canbuf[4];
			putValue(REG_CELLTMIN, cellTmin);
			break;
		default:
			break;
		}
		
	}
	
	

}
