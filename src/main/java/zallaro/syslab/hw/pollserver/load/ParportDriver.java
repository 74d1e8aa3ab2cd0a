/*
 * Wraps a parallel port through a native library, guarding each port access with an open flag so
 * that any write or read before a successful open() throws IOException. The main method opens and
 * closes the port once as a test.
 */
package zallaro.syslab.hw.pollserver.load;

import java.io.IOException;

import zallaro.syslab.config.device.load.ParportDriverConfig;
import zallaro.syslab.hw.nativelib.printerport.JNILibLpt;

public class ParportDriver {
	/* Member fields section */
	private ParportDriverConfig config;
	private String device;
	private JNILibLpt myParportLib;
	private boolean isOpen;
	
	/**
	 * Default parallel port driver constructor
	 * @param config Driver configuration.
	 */
	public ParportDriver(ParportDriverConfig config) {
		this.config = config;
		// The device path is fixed here and does not come from the configuration.
		device = "/dev/parport1";
		System.out.format("Using parallel port %s\n", device);
		
		myParportLib = new JNILibLpt(device, false);
		isOpen = false;
	}

	public void open() throws IOException {
		isOpen = false;
		myParportLib.open();
		// The flag comes from the library's own state, so an open that fails without an exception
		// still throws below.
		isOpen = myParportLib.isOpen();
		if (!isOpen) throw new IOException("ParportDriver.open: Could not open device.");
	}
	
	public void close() {
		if (isOpen) {
			try {
				// Close errors are swallowed and the flag is cleared either way, so close() can be
				// called repeatedly.
				myParportLib.close();
			} catch (IOException e) {}
		}
		isOpen = false;
	}
	
	public void writePort(int value) throws IOException {
		if (!isOpen) throw new IOException("ParportDriver.write: Device is not open.");
		myParportLib.setPortValue(value);
	}
	
	public int getStatus() throws IOException {
		if (!isOpen) throw new IOException("ParportDriver.getStatus: Device is not open.");
		return myParportLib.getControlValue();
	}

	public void writeControl(int value) throws IOException {
		if (!isOpen) throw new IOException("ParportDriver.writeControl: Device is not open.");
		myParportLib.setControlValue(value);
	}

	public static void main(String args[]) {
		ParportDriver d;
		try {
			d = new ParportDriver(new ParportDriverConfig());
			// Test here
			d.open();
			
			// End test
			d.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
