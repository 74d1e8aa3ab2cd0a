/*
 * Talks to a CAN gateway over TCP, sending little-endian framed commands and turning incoming CAN
 * frames into named measurements in a shared table. The constructor starts a background thread
 * running run(), then, after fixed pauses, sends info, config and one CAN data request. run()
 * opens the socket whenever it is null, sends an open request on each new connection, reads
 * length-prefixed frames and hands them to decodeBMS, which writes entries while holding the
 * table's lock. Both threads share the socket, the streams and the cmdid counter, and sendMessage
 * clears the socket so that run() reconnects.
 */
package test.cangateway;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;

import zallaro.syslab.model.CompositeMeasurement;

/**
 * Communication with an Anagate CANbus gateway.
 */
public class AnagateReader implements Runnable {

    private static final int OP_ANAGATE_CAN_OPEN_REQ          = 0x0201; // open CANbus
    private static final int OP_ANAGATE_CAN_OPEN_CNF          = 0x8201;
    private static final int OP_ANAGATE_CAN_CLOSE_REQ         = 0x0202; // close CANbus
    private static final int OP_ANAGATE_CAN_CLOSE_CNF         = 0x8202;
    private static final int OP_ANAGATE_CAN_DATA_REQ          = 0x0203;
    private static final int OP_ANAGATE_CAN_DATA_CNF          = 0x8203;
    private static final int OP_ANAGATE_CAN_SET_CONFIG_REQ    = 0x0205;
    private static final int OP_ANAGATE_CAN_SET_CONFIG_CNF    = 0x8205;
    private static final int OP_ANAGATE_CAN_GET_CONFIG_REQ    = 0x0206;
    private static final int OP_ANAGATE_CAN_GET_CONFIG_CNF    = 0x8206;
    private static final int OP_ANAGATE_CAN_SET_GLOBALS_REQ   = 0x0207;
    private static final int OP_ANAGATE_CAN_SET_GLOBALS_CNF   = 0x8207;
    private static final int OP_ANAGATE_CAN_GET_GLOBALS_REQ   = 0x0208;
    private static final int OP_ANAGATE_CAN_GET_GLOBALS_CNF   = 0x8208;
    private static final int OP_ANAGATE_CAN_GET_INFO_REQ      = 0x0209; // get anagate status
    private static final int OP_ANAGATE_CAN_GET_INFO_CNF      = 0x8209;
    private static final int OP_ANAGATE_CAN_SET_TIME_REQ      = 0x020B; // adjust anagate clock
    private static final int OP_ANAGATE_CAN_SET_TIME_CNF      = 0x820B;
    private static final int OP_ANAGATE_CAN_RESTART_REQ       = 0x020C; // restart anagate
    private static final int OP_ANAGATE_CAN_RESTART_CNF       = 0x820C;
    private static final int OP_ANAGATE_CAN_SET_FILTER_REQ    = 0x0220;
    private static final int OP_ANAGATE_CAN_SET_FILTER_CNF    = 0x8220;
    private static final int OP_ANAGATE_CAN_GET_FILTER_REQ    = 0x0221;
    private static final int OP_ANAGATE_CAN_GET_FILTER_CNF    = 0x8221;
    private static final int OP_ANAGATE_CAN_DIO_WRITE_REQ     = 0x0241;
    private static final int OP_ANAGATE_CAN_DIO_WRITE_CNF     = 0x8241;
    private static final int OP_ANAGATE_CAN_DIO_READ_REQ      = 0x0240;
    private static final int OP_ANAGATE_CAN_DIO_READ_CNF      = 0x8240;
    /**
     * TCP port of the gateway's command and data channel.
     */
    private static final int CAN_PORT                         = 5001;
    /**
     * The host can be overridden with the system property cangateway.anagate.host.
     */
    private static final String HOSTNAME = System.getProperty("cangateway.anagate.host", "192.168.1.254");
    /**
     * Only these rates pass the check in anagateSetGlobals.
     */
    private static final int[] BAUDRATES = new int[]{10000, 20000, 50000, 62500,
                                                     100000, 125000, 250000, 500000,
                                                     800000, 1000000};
    private Socket anaSocket = null;
    private Thread myThread;
    private boolean running;
    /**
     * Sequence number placed in each request header and incremented after every request; when the
     * short wraps negative, makeMessage still sends its low 16 bits.
     */
    private short cmdid;
    private InputStream inStream;
    private OutputStream outStream;
    /**
     * Measurements by name; every writer and reader synchronizes on this table, so a reader sees
     * all keys of one decoded frame or none.
     */
    private Hashtable<String,CompositeMeasurement> data;

    /**
     * The started background thread is not a daemon, so the program keeps running after main
     * returns.
     */
    public static void main(String[] args) {
        try {
            new AnagateReader(new Hashtable<String,CompositeMeasurement>());
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Requests sent before the background thread has connected find no output stream and are
     * dropped by sendMessage, so the pauses give run() time to open the socket.
     */
    public AnagateReader(Hashtable<String,CompositeMeasurement> data) throws InterruptedException {
        this.data = data;
        myThread = new Thread(this);
        myThread.start();
        cmdid = 0x0001;
        Thread.sleep(500);
        anagateGetInfo();
        Thread.sleep(500);
        anagateSetConfig(true, true);
        anagateGetConfig();
        Thread.sleep(5000);
        // Standard frame (not extended, not remote) with CAN id 0x0201 and eight data bytes.
        anagateSendCANData(0x0201, false, false, new byte[]{(byte)0xD0, (byte)0x07,
                (byte)0xFF, (byte)0x04,
                (byte)0x02, (byte)0x01,
                (byte)0x00, (byte)0x00});
    }

    // The message header, all fields little endian:
    //   uint16 len   // length + 5
    //   uint16 cmd
    //   uint16 cmdid
    // followed by the data and a trailing CRC byte.
    private byte[] makeMessage(int length, int cmdCode, int cmdID) {
        // Six header bytes, the data, and one CRC byte; the length field counts everything after
        // itself (cmd 2 + cmdid 2 + data + CRC 1 = length + 5), e.g. length 0 gives a 7-byte array
        // with length field 5.
        byte[] rv = new byte[length+7];
        int len5 = length + 5;
        rv[0] = (byte)(len5 & 0xFF);
        rv[1] = (byte)((len5 & 0xFF00) >> 8);
        rv[2] = (byte)(cmdCode & 0xFF);
        rv[3] = (byte)((cmdCode & 0xFF00) >> 8);
        rv[4] = (byte)(cmdID & 0xFF);
        rv[5] = (byte)((cmdID & 0xFF00) >> 8);
        return rv;
    }

    private byte[] makeMessage(int length, boolean request, int opcode, int cmdID) {
        // Builds the code from the direction and the opcode's low byte, e.g. request with opcode
        // 0x05 gives 0x0205 and a confirm gives 0x8205.
        int cmdCode = request ? 0x0200 : 0x8200;
        cmdCode |= opcode & 0xFF;
        return makeMessage(length, cmdCode, cmdID);
    }

    // CRC is an XOR over everything after the length field, excluding the CRC byte itself
    private void addCRC(byte[] m) {
        // Must run after all payload bytes are written, since it XORs bytes 2 through length-2
        // into the last byte.
        byte crc = 0;
        for(int i = 2; i < m.length - 1; i++) {
            crc = (byte)(crc ^ m[i]);
        }
        m[m.length - 1] = crc;
    }

    /**
     * Called from both the constructor's thread and run(); on a write failure it closes and nulls
     * the streams and socket so the next pass of run() reconnects, and the message is lost.
     */
    private void sendMessage(byte[] m) {
        if(outStream != null) {
            try {
                outStream.write(m);
                outStream.flush();
            } catch (IOException e) {
                try {
                    outStream.close();
                    inStream.close();
                } catch (Exception e1) {
                }
                outStream = null;
                inStream = null;
                try {
                    anaSocket.close();
                } catch (Exception e1) {
                }
                anaSocket = null;
            }
        }
    }

    /**
     * Little endian, e.g. 0x0201 becomes 01 02 00 00; the byte cast keeps only the low eight bits,
     * so the sign extension of the top byte's shift does no harm.
     */
    private void put32Bit(int v, byte[] array, int pos) {
        array[pos] = (byte)(v & 0xFF);
        array[pos+1] = (byte)((v & 0xFF00) >> 8);
        array[pos+2] = (byte)((v & 0xFF0000) >> 16);
        array[pos+3] = (byte)((v & 0xFF000000) >> 24);
    }

    public void run() {
        running = true;
        while(running) {
            if(anaSocket == null) {
                try {
                    anaSocket = new Socket(HOSTNAME, CAN_PORT);
                    anaSocket.setTcpNoDelay(true);
                    // Zero means read() blocks until data or end of stream arrives.
                    anaSocket.setSoTimeout(0); // no read timeout
                    outStream = anaSocket.getOutputStream();
                    inStream = anaSocket.getInputStream();
                    // Each new connection is opened on the CAN side again before frames are read.
                    anagateOpen();
                } catch (Exception e) {
                    // Any failure while connecting leaves the socket null, so the next pass of the
                    // loop tries again.
                    anaSocket = null;
                }
            }
            if(anaSocket != null) {
                try {
                    int b1 = inStream.read();
                    int b2 = inStream.read();
                    if(b1 == -1 || b2 == -1)
                        throw new EOFException("Connection closed by gateway");
                    // The first two bytes are the little-endian length of the rest of the frame,
                    // e.g. 0x14 0x00 gives plen 20 and a 22-byte buffer holding the length bytes
                    // too.
                    int plen = b1 | (b2 << 8);
                    byte[] pbuf = new byte[plen+2];
                    pbuf[0] = (byte)b1;
                    pbuf[1] = (byte)b2;
                    int tread = 0;
                    // read() may return fewer bytes than asked for, so it is repeated until plen
                    // bytes are in, with tread as the offset past the two length bytes.
                    while(tread != plen) { // loop to read all bytes!
                        int read = inStream.read(pbuf, tread+2, plen-tread);
                        if(read == -1)
                            throw new EOFException("Connection closed by gateway");
                        tread += read;
                    }
                    decodeBMS(pbuf);
                } catch(IOException ioe) {
                    // A connection closed by the gateway is not printed; either way the socket is
                    // dropped and opened again.
                    if (!(ioe instanceof EOFException))
                        ioe.printStackTrace();
                    try {
                        anaSocket.close();
                    } catch (Exception e1) {
                    }
                    outStream = null;
                    inStream = null;
                    anaSocket = null;
                }
            }
        }
        // Exceptions are ignored here because the socket or its stream may already be null after a
        // failure.
        try {
            anagateClose();
        } catch (Exception e) {
        }
        try {
            anaSocket.close();
        } catch (Exception e) {
        }
    }

    private double uint8ToDouble(byte b, double factor) {
        int c = b & 0xFF;
        return factor*c;
    }

    private double uint16ToDouble(byte msb, byte lsb, double factor) {
        // Big endian: the first argument is the high byte, e.g. 0x0F, 0xA0 gives 4000, which times
        // 0.1 is 400.0.
        int c = ((msb & 0xFF) << 8) | (lsb & 0xFF);
        return factor*c;
    }

    private char uint16ToChar(byte msb, byte lsb) {
        int c = ((msb & 0xFF) << 8) | (lsb & 0xFF);
        return(char)c;
    }

    private double sint16ToDouble(byte msb, byte lsb, double factor) {
        // The high byte stays signed, so it carries the sign, e.g. 0xFF, 0xF6 gives -256 + 246 =
        // -10, which times 0.1 is -1.0.
        int c = msb * 256 + (lsb & 0xFF);
        return factor*c;
    }

    private void decodeBMS(byte[] pbuf) {
        // Microseconds derived from milliseconds, so the last three digits are always zero.
        long tstamp = System.currentTimeMillis()*1000;
        // Body bytes 11 to 18 and the selectors at 6 and 7 must exist; shorter frames are ignored.
        if(pbuf.length >= 20) {
            // Offsets follow the layout anagateSendCANData writes: bytes 6-9 CAN id little endian,
            // byte 10 flags, data from 11; the low id byte must be 0x81 and the next byte picks
            // the frame kind, e.g. id 0x0181 selects case 0x01.
            if(pbuf[6] == (byte)0x81) { // address should be 0x81
                byte[] mbody = new byte[8];
                System.arraycopy(pbuf, 11, mbody, 0, 8);
                // Frames with any other second id byte fall through without touching the table.
                switch(pbuf[7]) {
                    case (byte)0x01:
                        // Body byte 0 is not read for this frame kind; bytes 1-3 are scaled by 1,
                        // bytes 4-5 are unsigned and bytes 6-7 signed, both in tenths.
                        double soc = uint8ToDouble(mbody[1], 1);
                        double soh = uint8ToDouble(mbody[2], 1);
                        double ptemp = uint8ToDouble(mbody[3], 1);
                        double pvolt = uint16ToDouble(mbody[4], mbody[5], 0.1);
                        double pamp = sint16ToDouble(mbody[6], mbody[7], 0.1);
                        synchronized(data) {
                            data.put("SOC", new CompositeMeasurement(soc, tstamp));
                            data.put("SOH", new CompositeMeasurement(soh, tstamp));
                            data.put("Tpack", new CompositeMeasurement(ptemp, tstamp));
                            data.put("Upack", new CompositeMeasurement(pvolt, tstamp));
                            data.put("Ipack", new CompositeMeasurement(pamp, tstamp));
                        }
                        break;
                    case (byte)0x02:
                        // Each byte expands to eight 0.0/1.0 flags indexed from the least
                        // significant bit; only six state flags and the lowest three bits of each
                        // error MSB byte are stored.
                        double[] state = bitsToDouble(mbody[0]);
                        double[] currErrMSB = bitsToDouble(mbody[1]);
                        double[] currErrLSB = bitsToDouble(mbody[2]);
                        double[] prevErrMSB = bitsToDouble(mbody[3]);
                        double[] prevErrLSB = bitsToDouble(mbody[4]);
                        synchronized(data) {
                            data.put("state_startup", new CompositeMeasurement(state[0], tstamp));
                            data.put("state_charge", new CompositeMeasurement(state[1], tstamp));
                            data.put("state_discharge", new CompositeMeasurement(state[2], tstamp));
                            data.put("state_equalize", new CompositeMeasurement(state[3], tstamp));
                            data.put("state_nobattery", new CompositeMeasurement(state[4], tstamp));
                            data.put("state_problem", new CompositeMeasurement(state[5], tstamp));
                            data.put("currErr_cellOV", new CompositeMeasurement(currErrLSB[0], tstamp));
                            data.put("currErr_cellUV", new CompositeMeasurement(currErrLSB[1], tstamp));
                            data.put("currErr_cellOT", new CompositeMeasurement(currErrLSB[2], tstamp));
                            data.put("currErr_cellUT", new CompositeMeasurement(currErrLSB[3], tstamp));
                            data.put("currErr_BMScomm", new CompositeMeasurement(currErrLSB[4], tstamp));
                            data.put("currErr_LMUcomm", new CompositeMeasurement(currErrLSB[5], tstamp));
                            data.put("currErr_chgCurr", new CompositeMeasurement(currErrLSB[6], tstamp));
                            data.put("currErr_dchCurr", new CompositeMeasurement(currErrLSB[7], tstamp));
                            data.put("currErr_short", new CompositeMeasurement(currErrMSB[0], tstamp));
                            data.put("currErr_leak", new CompositeMeasurement(currErrMSB[1], tstamp));
                            data.put("currErr_voltSum", new CompositeMeasurement(currErrMSB[2], tstamp));
                            data.put("prevErr_cellOV", new CompositeMeasurement(prevErrLSB[0], tstamp));
                            data.put("prevErr_cellUV", new CompositeMeasurement(prevErrLSB[1], tstamp));
                            data.put("prevErr_cellOT", new CompositeMeasurement(prevErrLSB[2], tstamp));
                            data.put("prevErr_cellUT", new CompositeMeasurement(prevErrLSB[3], tstamp));
                            data.put("prevErr_BMScomm", new CompositeMeasurement(prevErrLSB[4], tstamp));
                            data.put("prevErr_LMUcomm", new CompositeMeasurement(prevErrLSB[5], tstamp));
                            data.put("prevErr_chgCurr", new CompositeMeasurement(prevErrLSB[6], tstamp));
                            data.put("prevErr_dchCurr", new CompositeMeasurement(prevErrLSB[7], tstamp));
                            data.put("prevErr_short", new CompositeMeasurement(prevErrMSB[0], tstamp));
                            data.put("prevErr_leak", new CompositeMeasurement(prevErrMSB[1], tstamp));
                            data.put("prevErr_voltSum", new CompositeMeasurement(prevErrMSB[2], tstamp));
                        }
                        break;
                }
            }
        }
    }

    private double[] bitsToDouble(byte b) {
        double[] rv = new double[8];
        int j = 0;
        // i takes the values 1, 2, 4 ... 128, eight passes, so rv[j] is bit j, e.g. 0x05 gives
        // 1,0,1,0,0,0,0,0.
        for(int i = 1; i <= 128; i <<= 1) {
            rv[j++] = (b & i) != 0 ? 1.0 : 0.0;
        }
        return rv;
    }

    /////////////// Message creation methods ////////////////

    private void anagateOpen() {
        // Each request method follows the same order: header with the current cmdid, payload from
        // offset 6, CRC last, send, then increment cmdid, which also happens when no connection
        // exists and nothing is sent.
        byte[] msg = makeMessage(0, OP_ANAGATE_CAN_OPEN_REQ, cmdid);
        addCRC(msg);
        sendMessage(msg);
        cmdid++;
    }

    private void anagateClose() {
        byte[] msg = makeMessage(0, OP_ANAGATE_CAN_CLOSE_REQ, cmdid);
        addCRC(msg);
        sendMessage(msg);
        cmdid++;
    }

    private void anagateGetInfo() {
        byte[] msg = makeMessage(0, OP_ANAGATE_CAN_GET_INFO_REQ, cmdid);
        addCRC(msg);
        sendMessage(msg);
        cmdid++;
    }

    private void anagateDIOWrite(boolean output0, boolean output1, boolean output2,
                    boolean output3) {
        byte[] msg = makeMessage(4, OP_ANAGATE_CAN_DIO_WRITE_REQ, cmdid);
        // Outputs 0 to 3 map to bits 0 to 3, e.g. output0 and output2 set give 5; the other three
        // payload bytes are zero.
        msg[6] = (byte)(
                (output0 ? 1 : 0) +
                (output1 ? 2 : 0) +
                (output2 ? 4 : 0) +
                (output3 ? 8 : 0));
        msg[7] = 0;
        msg[8] = 0;
        msg[9] = 0;
        addCRC(msg);
        sendMessage(msg);
        cmdid++;
    }

    private void anagateDIORead() {
        byte[] msg = makeMessage(0, OP_ANAGATE_CAN_DIO_READ_REQ, cmdid);
        addCRC(msg);
        sendMessage(msg);
        cmdid++;
    }

    private void anagateSendCANData(int canID, boolean remote, boolean extended,
                    byte[] data) {
        int dlen = data.length;
        // A remote frame carries no data bytes, whatever array is passed.
        if(remote) {
            dlen = 0;
        }
        // Payload is the 4-byte CAN id, one flag byte (bit 0 extended, bit 1 remote) and the data.
        byte[] msg = makeMessage(5+dlen, OP_ANAGATE_CAN_DATA_REQ, cmdid);
        put32Bit(canID, msg, 6);
        msg[10] = (byte)((extended ? 1:0) + (remote ? 2:0));
        System.arraycopy(data, 0, msg, 11, dlen);
        addCRC(msg);
        sendMessage(msg);
        cmdid++;
    }

    private void anagateAckData(int requestCmdId) {
        // A confirm echoes the cmdid of the request it answers and leaves the counter unchanged;
        // its one payload byte is zero.
        byte[] msg = makeMessage(1, OP_ANAGATE_CAN_DATA_CNF, requestCmdId);
        msg[6] = 0;
        addCRC(msg);
        sendMessage(msg);
    }


    private void anagateSetConfig(boolean dataConfirm, boolean dataIndication) {
        byte[] msg = makeMessage(2, OP_ANAGATE_CAN_SET_CONFIG_REQ, cmdid);
        // Two payload bytes, each 1 for on and 0 for off.
        msg[6] = (byte)(dataConfirm ? 1:0);
        msg[7] = (byte)(dataIndication ? 1:0);
        addCRC(msg);
        sendMessage(msg);
        cmdid++;
    }

    private void anagateGetConfig() {
        byte[] msg = makeMessage(0, OP_ANAGATE_CAN_GET_CONFIG_REQ, cmdid);
        addCRC(msg);
        sendMessage(msg);
        cmdid++;
    }

    private void anagateSetGlobals(int mode, int baudrate, boolean termination,
                    boolean highspeed, boolean timestamp) {
        byte[] msg = makeMessage(8, OP_ANAGATE_CAN_SET_GLOBALS_REQ, cmdid);
        // Both checks throw before anything is sent, so an invalid mode or baud rate leaves cmdid
        // unchanged.
        if(mode < 0 || mode > 2) {
            throw new IllegalArgumentException(
                    "Mode must be 0 (standard), 1 (loopback) or 2 (listen).");
        }
        msg[6] = (byte)mode;
        boolean okbaud = false;
        for(int i = 0; i< BAUDRATES.length; i++) {
            if(BAUDRATES[i] == baudrate)
                okbaud = true;
        }
        if(!okbaud)
            throw new IllegalArgumentException("Illegal value for baud rate.");
        // Baud rate at bytes 7-10, then the three flags at 11-13, filling the eight payload bytes.
        put32Bit(baudrate, msg, 7);
        msg[11] = (byte)(termination ? 1:0);
        msg[12] = (byte)(highspeed ? 1:0);
        msg[13] = (byte)(timestamp ? 1:0);
        addCRC(msg);
        sendMessage(msg);
        cmdid++;
    }

    private void anagateGetGlobals() {
        byte[] msg = makeMessage(0, OP_ANAGATE_CAN_GET_GLOBALS_REQ, cmdid);
        addCRC(msg);
        sendMessage(msg);
        cmdid++;
    }

    private void anagateSetFilters(int flt1Mask, int flt1Value,
                    int flt1From, int flt1To,
                    int flt2Mask, int flt2Value,
                    int flt2From, int flt2To,
                    int flt3Mask, int flt3Value,
                    int flt3From, int flt3To,
                    int flt4Mask, int flt4Value,
                    int flt4From, int flt4To) {
        // Sixteen 32-bit values: the mask and value pairs of filters 1 to 4 fill bytes 6-37 and
        // their from/to ranges fill 38-69, leaving byte 70 for the CRC.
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

    private void anagateGetFilters() {
        byte[] msg = makeMessage(0, OP_ANAGATE_CAN_GET_FILTER_REQ, cmdid);
        addCRC(msg);
        sendMessage(msg);
        cmdid++;
    }

    private void anagateSetTime(int seconds, int micros) {
        // Seconds at bytes 6-9 and microseconds at 10-13, both little endian.
        byte[] msg = makeMessage(8, OP_ANAGATE_CAN_SET_TIME_REQ, cmdid);
        put32Bit(seconds, msg, 6);
        put32Bit(micros, msg, 10);
        addCRC(msg);
        sendMessage(msg);
        cmdid++;
    }

    private void anagateRestart() {
        byte[] msg = makeMessage(0, OP_ANAGATE_CAN_RESTART_REQ, cmdid);
        addCRC(msg);
        sendMessage(msg);
        cmdid++;
    }

    private void decodeMessage(byte[] inBuf) {
        int buflen = inBuf.length;
        int len = inBuf[0] + (inBuf[1] << 8);
        int cmd = inBuf[2] + (inBuf[3] << 8);
        int cid = inBuf[4] + (inBuf[5] << 8);
        byte inCrc = inBuf[buflen-1];
        byte crc = 0;

        for(int i = 2; i < buflen - 1; i++) {
            crc ^= inBuf[i];
        }
        switch(cmd) {
        }
    }
}
