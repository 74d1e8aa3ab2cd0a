package zallaro.syslab.hw.nativelib.rs232;

import java.io.IOException;
import java.util.MissingResourceException;

/**
 *
 * Simple JNI wrapper library for librs232.
 *
 * librs232 represents a native interface to a UNIX/Linux serial
 * port.  It uses JNI.
 *
 */
public class JNILibRS232 {

    /** Handle to device driver. */
    private int handle;
    /** Verbose flag. */
    private int verb;
    /** Boolean whether port is opened. */
    private boolean isOpen;
    /** Device name. */
    private String dname;
    /** Speed. */
    private int speed;
    /** Data bits. */
    private int dbits;
    /** Stop bits. */
    private int sbits;
    /** Parity bit. */
    private int pari;

    /**
     * Set once by the static initializer below; every constructor checks it, so a missing native
     * library surfaces as MissingResourceException at construction rather than
     * UnsatisfiedLinkError on the first native call.
     */
    private static boolean hasLib = false;

    static
    {
        // Load LIBRARY
        try {
            // Resolved against java.library.path; on Linux this looks for librs232.so.
            System.loadLibrary("rs232");
            hasLib = true;
        } catch (UnsatisfiedLinkError le) {
            // Swallowing the link error lets the class load so the constructor can report a
            // clearer exception.
            hasLib = false;
        }
    }

    // Simply wrap packed methods to java methods
    private native int  Rs_open_device(String DeviceName,
                                       int btRate, int parit, int DataB , int StopB, int verbose);
    /**
     * Native entry points: the handle returned by Rs_open_device is passed back to every other
     * call, and -1 marks failure.
     */
    private native void Rs_close_device  (int handle, int verbose);
    private native int  Rs_send        (int handle, int len, byte[] wb, int verbose);
    private native int  Rs_recv        (int handle, int Tmax, int ln, byte[] rb, int verbose);
    private native int  Rs_clear(int handle, int verbose);
    private native void Rs_set_RTS (int handle);
    private native void Rs_clear_RTS (int handle);

    /**
     * Construct serial port.
     * @param name Port name on standard Linux system (/dev/ttySX).
     * @param speed Serial port baud rate (e.g. 9600, 115200).
     * @param pari Parity ('E'/'e'--even, 'O'/'o'--odd, anything else--none).
     * @param dbits Number of data bits (e.g. 8).
     * @param sbits Number of stop bits (1--one, 2--two).
     * @param verbose Printout some debugging information.
     */
    public JNILibRS232 (String name, int speed, char pari,
                        int dbits, int sbits, boolean verbose) {

        if(!hasLib) {
            throw new MissingResourceException("Could not find librs232 in the java library path. Did you compile it?",
                                               "zallaro.syslab.hw.nativelib.rs232.JNILibRS232",
                                               "librs232");
        }

        // -1 means "not open"; write, read and close test for it before calling native code.
        this.handle = -1;
        this.verb   = verbose? 1 : 0;
        this.dname  = name;
        this.speed  = speed;
        this.dbits  = dbits;
        this.sbits  = sbits;

        // Parity is passed to the native side as 1 for even, -1 for odd and 0 for none, so any
        // unrecognised character silently means no parity.
        switch(pari) {
            case 'E':
            case 'e':
                this.pari = 1;
                break;
            case 'O':
            case 'o':
                this.pari = -1;
                break;
            default:
                this.pari = 0;
                break;
        }
    }

    /**
     * Open a serial port.
     * 
     * @throws IOException Exception.
     */
    public void open() throws IOException {
        int h  = Rs_open_device(dname, speed, pari, dbits, sbits, verb);
        // A returned -1 is the only failure signal; any other value is kept as the handle.
        if(h==-1)
            throw new IOException("Could not open port.");
        else
            this.handle = h;
    }

    /**
     * Close serial port.
     * 
     * @throws IOException Exception.
     */
    public void close() throws IOException{
        // The handle is not reset to -1 after closing, so a second close or a later write still
        // passes this check.
        if(this.handle==-1)
            throw new IOException("Port wasn't open.");
        else
            Rs_close_device(handle, verb);
    }

    /**
     * Clear serial port queue.
     */
    public void clearQueue() {
        // Unlike write and read, there is no open check here, so a handle of -1 goes straight to
        // native code; the same holds for setRTS and clearRTS.
        Rs_clear(handle,verb);
    }

    /**
     * Write a byte array to serial port.
     * 
     * @param buf Byte array.
     * @throws IOException Exception.
     */
    public void write(byte[] buf) throws IOException {
        // The byte count returned by Rs_send is not checked, so a short write goes unnoticed.
        if(this.handle==-1)
            throw new IOException("Port wasn't open.");
        else
            Rs_send(handle, buf.length, buf, verb);
    }

    /**
     * Write one byte to serial port, as byte (as java byte, signed).
     * 
     * @param len Datum.
     * @throws IOException Exception.
     */
    public void write(byte len) throws IOException {
        byte[] buf = new byte[1];
        buf[0] = len;
        this.write(buf);
    }

    /**
     * Write a char to serial port as two bytes, lower byte first.
     * @param c Datum.
     * @throws IOException Exception.
     */
    public void write(char c) throws IOException {
        byte[] buf = new byte[2];
        // Little-endian: for c = 0x1234 this sends 0x34 then 0x12.
        buf[0] = (byte)(c & 0xFF); // lower byte
        buf[1] = (byte)((c & 0xFF00) >> 8);  // upper byte
        this.write(buf);
    }

    /**
     * Read one byte from serial port.
     * 
     * @param timeout Timeout.
     * @return Datum (integer).
     * @throws IOException Exception
     */
    public int read(int timeout) throws IOException {
        if(this.handle==-1)
            throw new IOException("Port wasn't open.");
        else {
            byte[] din = new byte[1];
            // A return value below 1 means no byte arrived before the timeout or the receive failed.
            int n = Rs_recv(handle, timeout, 1, din, this.verb);
            if(n < 1)
                throw new IOException("No data received.");
            // Masking turns the signed Java byte into 0..255, so 0xFF reads as 255, not -1.
            return din[0] & 0xFF;
        }
    }

    /** 
     * Set the Request-To-Send bit.
     * For debugging/circuit testing.
     */
    public void setRTS() {
        Rs_set_RTS(this.handle);
    }

    /** 
     * Clear the Request-To-Send bit.
     * For debugging/circuit testing.
     */
    public void clearRTS() {
        Rs_clear_RTS(this.handle);
    }

    /**
     * Get port name.
     * @return Port name as given to the constructor.
     */
    public String getPortName() {
        return dname;
    }
}
