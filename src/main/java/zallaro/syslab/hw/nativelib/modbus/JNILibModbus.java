package zallaro.syslab.hw.nativelib.modbus;

import java.io.IOException;
import java.util.MissingResourceException;

/**
 * This class encapsulates the libmodbus functionality.
 *
 */
public class JNILibModbus {
	/**
	 * Set only by the static initializer. False makes every constructor call throw, while the
	 * class itself can still be loaded.
	 */
	private static boolean hasLib = true;
	/**
	 * handle is -1 whenever the port is closed; isOpen and every transfer method test for that
	 * value. verb is always passed to native calls as 1 or 0.
	 */
	private int handle, verb;
	private boolean isOpen;
	// serial parameters
	private String dname;
	private int speed;
	private int pari; // 0=n, 1=e, -1=o
	private int dbits, sbits;
	
	// function numbers
	private static final int FN_GETMULTIRELAYS = 1;
	private static final int FN_GETMULTIHOLDINGREGS = 3;
	private static final int FN_GETMULTIINPUTREGS = 4;
	private static final int FN_SETMULTIRELAYS = 15;
	private static final int FN_SETMULTIREGS = 16;
	
	static {
		try {
			// A load failure is recorded rather than rethrown, so it surfaces as a
			// MissingResourceException when an instance is created.
			System.loadLibrary("modbus");
		} catch (UnsatisfiedLinkError e) {
			hasLib = false;
		}
	}
	
	// ------------------ native functions -----------------//
	private native int Mb_open_device(String pname, int baud, int parity, int dbits, int sbits, int verb);
	private native void Mb_close_device(int handle, int verb);
	
	/**
	 * Executes a modbus master transaction.
	 * @param handle Handle of the serial port as returned from Mb_open_device()
	 * @param devnum Device number of the slave 
	 * @param fn Function number
	 * @param startAddress Start address
	 * @param len Length of the response array
	 * @param timeout Timeout in ms
	 * @param response array to put the response from slave
	 * @param request array with data for the slave
	 * @param verb 1=verbose, 0=normal
	 * @return transfer state code; on success == 0
	 */
	private native int Mb_master(int handle, int devnum, 
			int fn, 
			int startAddress, int len, int timeout, 
			int response[], int request[], int verb);
	
	/**
	 * This only stores settings; the port stays closed until open(). Parity characters other than
	 * e/E/o/O, including 'n', map to 0 (none).
	 */
	public JNILibModbus(String pname, int baud, char pari, int dbits, int sbits, boolean verb) {
		if (!hasLib) {
			throw new MissingResourceException("Could not find libmodbus in the java library path. Did you compile it?", "zallaro.syslab.hw.nativelib.modbus.JNILibModbus", "libmodbus");
		}
		
		this.handle = -1;
		this.verb = verb == true? 1 : 0;
		this.dname = pname;
		this.speed = baud;
		this.dbits = dbits; 
		this.sbits = sbits;
		switch (pari) {
		case 'e':
		case 'E':
			this.pari = 1;
			break;
		case 'o':
		case 'O':
			this.pari = -1;
			break;
		default:
			this.pari = 0;
		}
	}
	
	/**
	 * Indicates if this port is open.
	 * @return boolean open status
	 */
	public boolean isOpen() {
		return this.handle != -1;
	}
	
	/**
	 * Attempts to open the port; depending on the verb flag, will output a message via stdout.
	 * @throws IOException if an error occured and the port is not open
	 */
	public void open() throws IOException {
		if (this.dname == null) {
			throw new IllegalArgumentException("TTY port may not be configured as 'null'.");
		}
		
		// The native call returns -1 on failure, and any other value is kept as the handle.
		int h = this.Mb_open_device(dname, this.speed, this.pari, this.dbits, this.sbits, this.verb);
		if (h == -1) {
			throw new IOException("Could not open port.");
		} else {
			this.handle = h;
		}
	}
	
	/**
	 * Closes the port.
	 * @throws IOException if port wasn't open
	 */
	public void close() throws IOException {
		if (this.handle == -1) {
			throw new IOException("Port wasn't open.");
		}
		
		// The handle is reset after closing, so later transfers report the port as not open and a
		// second close throws.
		this.Mb_close_device(this.handle, this.verb);
		this.handle = -1;
	}

	public int[] getMultipleHoldingRegisters(int slave, int address, int length, int timeout) throws IOException {
		if (this.handle == -1) {
			throw new IOException("Port not open.");
		}
		// The native call fills this array in place. On an error code, handleResult throws, so a
		// partly filled array is never returned.
		int[] retval = new int[length];
		int result = this.Mb_master(this.handle, slave, JNILibModbus.FN_GETMULTIHOLDINGREGS, address, length, timeout, retval, null, this.verb);
		this.handleResult(result);
		return retval;
	}
	
	/**
	 * Reads multiple input registers.
	 * 
	 * @param slave slave number
	 * @param address start address
	 * @param length number of registers to read
	 * @param timeout timeout in ms
	 * @return array of integers
	 * @throws IOException if an error occured
	 */
	public int[] getMultipleInputRegisters(int slave, int address, int length, int timeout) throws IOException {
		if (this.handle == -1) {
			throw new IOException("Port not open.");
		}
		
		int[] retval = new int[length];		
		int result = this.Mb_master(this.handle, slave, JNILibModbus.FN_GETMULTIINPUTREGS, address, length, timeout, retval, null, this.verb);

		this.handleResult(result);
		return retval;
	}
	
	/**
	 * Reads multiple relays (bits).
	 * 
	 * @param slave slave number
	 * @param address start address
	 * @param length number of relays to read
	 * @param timeout timeout in ms
	 * @return array of relay states
	 * @throws IOException if an error occured
	 */
	public int[] getMultipleRelays(int slave, int address, int length, int timeout) throws IOException {
		if (this.handle == -1) {
			throw new IOException("Port not open.");
		}
		
		int[] retval = new int[length];		
		int result = this.Mb_master(this.handle, slave, JNILibModbus.FN_GETMULTIRELAYS, address, length, timeout, retval, null, this.verb);
		this.handleResult(result);
		return retval;
	}
	
	/**
	 * Writes multiple holding (write) registers.
	 * @param slave slave number
	 * @param address address of first register
	 * @param values values to write
	 * @param timeout timeout in ms
	 * @throws IOException if an error occured
	 */
	public void writeMultipleRegisters(int slave, int address, int[] values, int timeout) throws IOException {
		if (this.handle == -1) {
			throw new IOException("Port not open.");
		}
		
		// Write calls pass a null response array and send values as the request. values.length is
		// the register count, so an empty array sends a zero-length request.
		int result = this.Mb_master(this.handle, slave, JNILibModbus.FN_SETMULTIREGS, address, values.length, timeout, null, values , this.verb);
		this.handleResult(result);
	}
	
	/**
	 * Writes multiple relays.
	 * @param slave slave number
	 * @param address address of first relay
	 * @param values values to write
	 * @param timeout timeout in ms
	 * @throws IOException if an error occured
	 */
	public void writeMultipleRelays(int slave, int address, int[] values, int timeout) throws IOException {
		if (this.handle == -1) {
			throw new IOException("Port not open.");
		}
		
		int result = this.Mb_master(this.handle, slave, JNILibModbus.FN_SETMULTIRELAYS, address, values.length, timeout, null, values , this.verb);
		this.handleResult(result);
	}
	
	/**
	 * Throws exceptions accordingly if there's an error result.
	 *
	 * @param result response code
	 * @throws IOException if there's an error
	 */
	private void handleResult(int result) throws IOException {
		// Only 0 is success. Codes -1 to -4 get fixed messages, and any other code, including
		// positive ones, is reported with its number.
		switch(result) {
		case 0:
			break;
		
		case -1:
			throw new IOException("Malformed request.");

		case -2:
			throw new IOException("CRC error.");

		case -3:
			throw new IOException("Timeout.");

		case -4:
			throw new IOException("Wrong slave answered.");

		default:
			throw new IOException("Unknown error (code " + result + ").");
		}		
	}
}
