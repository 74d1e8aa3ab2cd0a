package zallaro.syslab.hw.nativelib.printerport;

import java.io.IOException;
import java.util.MissingResourceException;

/**Access to the parallel printer port through the native liblpt driver.
 */
public class JNILibLpt {

    /*
     * tell the VM about the constants
     */
    /**
     * The value of CONTROL_STROBE bit.
     */
    public static final int PARPORT_CONTROL_STROBE = 0x1;
    /**
     * The value of CONTROL_AUTOFD bit.
     */
    public static final int PARPORT_CONTROL_AUTOFD = 0x2;
    /**
     * The value of CONTROL_INIT bit.
     */
    public static final int PARPORT_CONTROL_INIT = 0x4;
    /**
     * The value of CONTROL_SELECT bit.
     */
    public static final int PARPORT_CONTROL_SELECT = 0x8;
    /**
     * The value of STATUS_ERROR bit.
     */
    public static final int PARPORT_STATUS_ERROR = 0x8;
    /**
     * The value of STATUS_SELECT bit.
     */
    public static final int PARPORT_STATUS_SELECT = 0x10;
    /**
     * The value of STATUS_PAPEROUT bit.
     */
    public static final int PARPORT_STATUS_PAPEROUT = 0x20;
    /**
     * The value of STATUS_ACK bit.
     */
    public static final int PARPORT_STATUS_ACK = 0x40;
    /**
     * The value of STATUS_BUSY bit.
     */
    public static final int PARPORT_STATUS_BUSY = 0x80;
    
    
    /**
     * This represents the status of the native library (= whether it has been
     * loaded correctly or not).
     */
    private static boolean hasLib = false;

    /*
     * load library for JNI access:
     * contains native methods that can address the
     * printer port
     */
    static {
        // Loading happens once, when the class is initialised; every constructor call later
        // depends on the flag set here.
        try {
            System.loadLibrary("lpt");
            hasLib = true;
        }
        catch(UnsatisfiedLinkError e) {
            // A missing library is not fatal at class load; the constructor reports it instead
            // with MissingResourceException.
            hasLib = false;
        }
    }
    
    /**
     * The device name.
     */
    private String dname;
    /**
     * The file descriptor of the file representing the device.
     */
    private int handle;

    /**
     * Use verbose communication.
     */
    private int verb;

     /**
     * Tells if the port has been opened.
     */
    private boolean isOpen;
    
    
    /* <<<<<<<<<<<<<<<<<<<<<<<<<<<< Native interface >>>>>>>>>>>>>>>>>>>>>>>>>>>> */

    /*
     * These are the functions that correspond to the native methods
     * of the C driver.
     */
    /**
     * Call the native function.
     * @param dname the device name.
     * @param verbose Use verbose communication.
     * @return a file descriptor on open success, -1 on error.
     */
    private native int Lp_open_device(String dname, int verbose);
    /**
     * Call the native function.
     * @param fd the file descriptor.
     * @param verbose Use verbose communication.
     */
    private native void Lp_close_device(int fd, int verbose);
    /**
     * Call the native function.
     * @param fd the file descriptor.
     * @param reg the number of the port to read a value from.
     * @param v Use verbose communication.
     * @return the read value.
     */
    private native int Lp_read_register(int fd, int reg, int v);
    /**
     * Call the native function.
     * @param fd the file descriptor.
     * @param reg the number of the port to write a value to.
     * @param value the value to write.
     * @param v Use verbose communication.
     */
    private native void Lp_write_register(int fd, int reg, int value, int v);

    /*
     * control functions
     */
    private native int Lp_get_control(int fd, int reg, int v);
    /**
     * Both control calls pass 0 as the register number, as the data-port calls do; the control
     * bits are the PARPORT_CONTROL_* values.
     */
    private native void Lp_set_control(int fd, int reg, int value, int v);

    /**
     * Constructor.
     *
     * @param dname the device name.
     * @param verbose Use verbose communication.
     * @throws java.util.MissingResourceException when the native library (liblpt.so)
     * has not been found.
     */
    public JNILibLpt(String dname, boolean verbose) {
        /*
         * if the library has been loaded, then proceed with the object creation,
         * otherwise throw an exception
         */

        if(hasLib == true) {
            /*
             * initialize ...
             */
            this.handle = -1; // not open
            // The native side takes the verbose flag as an int, so true maps to 1 and false to 0.
            this.verb   = (verbose ? 1 : 0);
            this.dname  = dname;
        }
        else {
            // Thrown before any field is set, so no half-built object can reach native calls
            // without the library.
            throw new java.util.MissingResourceException(
                                                        "Could not find liblpt in the java library path. Did you compile it?",
                                                        "zallaro.syslab.hw.nativelib.printerport.JNILibLpt", "liblpt");
        }
    }

    /**
     * Tells if the port has beed opened.
     *
     * @return true when the port is open, false otherwise.
     */
    public boolean isOpen() {
        // -1 is the "not open" marker set by the constructor and close(); open() stores only
        // handles other than -1.
        return (this.handle != -1);
    }

    /**
     *
     * @throws java.io.IOException if the port could not be opened
     */
    public void open() throws IOException {
        // The local shadows the field so that a failed open leaves the current handle untouched.
        int handle = 0;
        handle = Lp_open_device(dname, verb);
        // -1 is the native error result; any other value, including 0, is kept as a valid file
        // descriptor.
        if (handle != -1)
            this.handle = handle;
        else
            throw new IOException("Could not open port.");
    }

    /**
     * 
     * @return the current contents of the port byte-wide (0x00-0xff)
     * @throws java.io.IOException if the port hasn't been opened
     */
    public int getPortValue() throws IOException {
        int value = 0;
        if (this.handle != -1) {
            value = Lp_read_register(this.handle, 0, this.verb);
            // Only the low 8 bits are the port contents; if the value comes back sign-extended,
            // e.g. -128 (0xffffff80), the mask yields 128 (0x80).
            value &= 0x000000ff; // bit manipulation (we don't want the leading 0xffffff...)
        }
        else {
            throw new IOException("Port wasn't open.");
        }
        return value;
    }

    /**
     * Read the current control (STROBE,AUTOFD,INIT,SELECT) values.
     * @return the bits read
     * @throws java.io.IOException if the port hasn't been opened
     */
    public int getControlValue() throws IOException {
        int value = 0;
        if (this.handle != -1) {
            // Register 0 is passed here too; which control register is read is left to the native
            // function.
            value = Lp_get_control(this.handle, 0, this.verb);
            value &= 0x000000ff; // bit manipulation (we don't want the leading 0xffffff...)
        }
        else {
            throw new IOException("Port wasn't open.");
        }
        return value;
    }

    /**
     *
     * @throws java.io.IOException if the port hasn't been opened
     */
    public void close() throws IOException {
        if (this.handle != -1) {
            Lp_close_device(this.handle, this.verb);
            // Resetting to -1 makes every later read or write throw IOException until open()
            // succeeds again, and a second close() throws as well.
            this.handle = -1; // not open anymore
        }
        else
            throw new IOException("Port wasn't open.");
    }

    /**
     * 
     * @param value the byte-wide value to set on the port (0x00-0xff)
     * @throws java.io.IOException if the port hasn't been opened
     */
    public void setPortValue(int value) throws IOException {
        if (this.handle != -1) {
            // The value is passed on unmasked; callers are expected to keep it within 0x00-0xff.
            Lp_write_register(this.handle, 0, value, this.verb);
        }
        else {
            throw new IOException("Port wasn't open.");
        }
    }

    /**
     * Write the controls (STROBE,AUTOFD,INIT,SELECT) with the corresponding bit values.
     * @param value the new values to set
     * @throws java.io.IOException if the port hasn't been opened.
     */
    public void setControlValue(int value) throws IOException {
        if (this.handle != -1) {
            // Bits are the PARPORT_CONTROL_* values, e.g. STROBE|INIT is 0x1|0x4 = 0x5.
            Lp_set_control(this.handle, 0, value, this.verb);
        }
        else {
            throw new IOException("Port wasn't open.");
        }
    }
}
