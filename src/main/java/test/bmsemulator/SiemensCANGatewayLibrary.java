/*
 * Keeps a TCP connection to a CAN gateway on port 7235 and sends CAN and bit-rate commands over it
 * as text lines. A background thread started by the constructor opens the socket when none exists,
 * reads length-prefixed packets and prints each one in hex. On end of stream or an I/O error it
 * closes the socket, so the next loop pass reconnects. The send methods build a byte message with
 * makeMessage and put16Bit, and sendMessage renders it as text; nothing is written until the
 * thread has created the writer.
 */
package test.bmsemulator;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Socket;

public class SiemensCANGatewayLibrary implements SiemensCANGatewayConstants, Runnable {

	private Socket siemensCANGatewaySocket;
	private PrintWriter out;
	private InputStream inStream;
	private String hostname;
	/**
	 * Set by run and cleared by stop; the loop ends once it reads false.
	 */
	private boolean running;
	private Thread myThread;

    public SiemensCANGatewayLibrary(String hostname)  {
        this.hostname = hostname;
        siemensCANGatewaySocket = null;
        myThread = new Thread(this);
        myThread.start(); // Start running
    }

    /**
     * Stop the receiver thread.
     **/
    public void stop()  {
        // Clearing the flag makes the loop exit at its next check. Dropping the thread reference
        // means a later call only clears the flag again.
        running = false;
        if (myThread != null)  {
            myThread.interrupt();
            myThread = null;
        }
    }

    public void run() {

    	byte b1, b2;
    	running = true;
        while (running) {
        	// A failed connect is swallowed and leaves the socket null, so the loop retries right
        	// away on its next pass.
        	if (siemensCANGatewaySocket == null) {
        		try {
        			siemensCANGatewaySocket = new Socket(hostname, 7235);
        			siemensCANGatewaySocket.setTcpNoDelay(true);
        			// A timeout of 0 makes reads block until data arrive.
        			siemensCANGatewaySocket.setSoTimeout(0);
        			out = new PrintWriter(siemensCANGatewaySocket.getOutputStream(), false);
        			inStream = siemensCANGatewaySocket.getInputStream();
        		} catch (Exception e) {
        			siemensCANGatewaySocket = null;
        		}

        	}

        	if (siemensCANGatewaySocket != null) {
        		try {
        			int r1 = inStream.read();
        			int r2 = inStream.read();
        			if (r1 == -1 || r2 == -1) {
        				throw new EOFException("Connection closed by gateway.");
        			}
        			b1 = (byte)r1;
        			b2 = (byte)r2;
        			// The first two bytes give the payload length, low byte first. For r1 = 0x0A
        			// and r2 = 0x00 the length is 10, and pbuf holds those two bytes plus the 10
        			// payload bytes.
        			int plen = (r1 | (r2 << 8));
        			byte[] pbuf = new byte[plen + 2];
        			pbuf[0] = b1;
        			pbuf[1] = b2;

        			int tread = 0;
        			// read may return fewer bytes than asked for, so this loops until exactly plen
        			// bytes follow the length prefix; a zero length skips the loop.
        			while (tread != plen) {
        				int read = inStream.read(pbuf, tread + 2, plen - tread);
        				if (read == -1) {
        					throw new EOFException("Connection closed by gateway.");
        				}
        				tread += read;
        			}

        			/**
        			 * debug
        			 */
        			StringBuilder sb = new StringBuilder();
        			sb.append("Receiving: [");
        			for (int i = 0; i < pbuf.length; i++) {
        				sb.append(Integer.toHexString(pbuf[i] & 0xff) + " ");
        			}
        			sb.append("++++");
        			System.out.println(sb.toString());
        		} catch (EOFException e) {
        			// Both catches close and null the socket so the outer loop reconnects.
        			// EOFException is listed first because it is a subclass of IOException.
        			e.printStackTrace();
        			try {
        				siemensCANGatewaySocket.close();
        			} catch (IOException ce) {
        			}
        			siemensCANGatewaySocket = null;
        		} catch (IOException e) {
        			e.printStackTrace();
        			try {
        				siemensCANGatewaySocket.close();
        			} catch (IOException ce) {
        			}
        			siemensCANGatewaySocket = null;
        		}
        	}
        }

        try {
        	// Exceptions here are ignored, including a NullPointerException when no connection was
        	// ever opened.
        	siemensClose();
		} catch (Exception e) {
		}
    }


	public void siemensClose() {
		out.close();
        try {
			// The input stream is closed before the socket. If that close throws, the exception is
			// printed and the socket close is skipped.
			inStream.close();
        	siemensCANGatewaySocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void siemensSendCANData(int canID, boolean remote, boolean extended, byte[] data) {

		// Byte 0 is 'W' for extended or 'w' for standard IDs, and bytes 1–2 stay zero. Bytes 3–4
		// hold the ID high byte first, and data start at byte 5. Only the low 16 bits of canID are
		// written.
		int dlen = data.length;
		byte[] msg = null;
		if (remote) {
			// RTR frames have no data...
			dlen = 0;
		}

		if (extended) {
			msg = makeMessage(dlen + 5, "W");
		} else {
			if (!extended) {
				msg = makeMessage(dlen + 5, "w"); //standard 11 bit IDs...
			}
		}

		put16Bit(canID, msg, 3);
		// With a remote frame dlen is 0, so no data are copied and the message is 5 bytes long.
		System.arraycopy(data, 0, msg, 5, dlen);
		sendMessage(msg);

	}

    public void siemensSetBitRate(int baudrate) {

    	byte[] msg = makeMessage(5, "b");

    	/**
    	 * Check for a valid baudrate
    	 */
    	boolean okbaud = false;
    	// BAUDRATES lists the accepted values; any other value throws before a message is sent.
    	for (int i = 0; i < BAUDRATES.length; i++) {
    		if (BAUDRATES[i] == baudrate) okbaud = true;
    	}

    	if (!okbaud) {
    		throw new IllegalArgumentException("Illegal value for baud rate.");
    	}

    	// Only the low 16 bits of baudrate go into bytes 3–4, high byte first.
    	put16Bit(baudrate, msg, 3);
    	sendMessage(msg);
    }

    public void decodeMessage(byte[] inBuf) {

    	int buflen = inBuf.length;
    	int len = inBuf[0] + (inBuf[1] << 8);	// Compute the length
    	int cmd = inBuf[2] + (inBuf[3] << 8);

    	byte inCrc = inBuf[buflen - 1];
    	byte crc = 0;
    	for (int i = 2; i < buflen - 1; i++) crc ^= inBuf[i];

    	switch (cmd) {
    	// Ignore for now
    	}
    	return;
    }

    private void sendMessage(byte[] m) {
    	String mess = new String();
    	mess += "0x";
    	// Index 0 holds the command code, which leads the line. Bytes 1 to 4 share one "0x" prefix,
    	// and each later byte gets its own.
    	for (int i = 1; i < m.length; i++) {
    		mess += String.format("%02x", m[i] & 0xff);
    		if (i >= 4 && i < m.length-1) mess += " 0x";
    	}
    	// For {'w', 0, 0, 0x01, 0x02, 0xAA} the result is "w 0x00000102 0xaa" followed by CR LF.
    	mess = (char)m[0]+" "+mess+"\r\n";
    	System.out.println("Sending: ["+mess);
    	// out stays null until run has connected, so earlier messages are only printed.
    	if (out != null) {
    		out.write(mess);
    		out.flush();
    	}
    } // sendMessage()

    private byte[] makeMessage(int length, String cmdCode) {
    	// Only the first byte of the command string is stored, and every other byte starts at
    	// zero.
    	byte[] rv = new byte[length];
    	byte[] cmd = cmdCode.getBytes();
    	rv[0] = (byte)(cmd[0] & 0xff);
    	return rv;
    }

    /**
	 * Put a 32 bit value into the array at the indicated position in little endian order.
	 * 
	 * @param v
	 * @param array
	 * @param pos
	 */
	private void put32Bit(int v, byte[] array, int pos) {
    	array[pos] = (byte)(v & 0xff);
    	array[pos+1] = (byte)((v & 0xff00) >> 8);
    	array[pos+2] = (byte)((v & 0xff0000) >> 16);
    	array[pos+3] = (byte)((v & 0xff000000) >> 24);
    }

	/**
	 * Put a 16 bit value into the array at the indicated position.
	 * 
	 * @param v
	 * @param array
	 * @param pos
	 */
	private void put16Bit(int v, byte[] array, int pos) {
    	// Writes big-endian, high byte at pos, so 0x0102 gives 0x01 at pos and 0x02 at pos+1; bits
    	// above 16 are dropped.
    	array[pos+1] = (byte)(v & 0xff);
    	array[pos] = (byte)((v & 0xff00) >> 8);
    }

}
