package test;

import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.lang.reflect.Field;

import gnu.io.SerialPort;

/**
 * A serial line for the serial-port programs' tests: a socat pseudo-terminal pair with the program's
 * port (nrjavaserial) on one end and a device emulator on the other.
 */
public class SerialLinePair {

	private final Process socat;
	/** The program's end; RXTX locks a port by its base name, so each JVM uses its own. */
	public final String port;
	/** The device's end. */
	public final File peer;

	/**
	 * Opens the pair as /tmp/tty&lt;portName&gt;&lt;pid&gt; and /tmp/tty&lt;peerName&gt;&lt;pid&gt; (short names:
	 * RXTX keeps the lock file name in a small buffer) and makes the port known to RXTX. The test is
	 * skipped without socat.
	 */
	public SerialLinePair(String portName, String peerName) throws Exception {
		// assumeTrue skips the test instead of failing it when socat is not at this fixed path.
		assumeTrue("socat is needed for the serial line", new File("/usr/bin/socat").canExecute());
		// The pid in the names keeps JVMs running in parallel from sharing a lock or a pty link.
		long pid = ProcessHandle.current().pid();
		port = "/tmp/tty" + portName + pid;
		peer = new File("/tmp/tty" + peerName + pid);
		socat = new ProcessBuilder("/usr/bin/socat", "pty,raw,echo=0,link=" + port,
				"pty,raw,echo=0,link=" + peer).start();
		// Waits at most 50 x 50 ms = 2.5 s for socat to create both links; a slower start is not
		// detected here.
		for (int i = 0; i < 50 && !(new File(port).exists() && peer.exists()); i++) {
			Thread.sleep(50);
		}
		// RXTX opens only ports listed in this property.
		System.setProperty("gnu.io.rxtx.SerialPorts", port);
	}

	/**
	 * Ends the line first, since the receiver's reader thread blocks in a read until the line goes
	 * away, then that thread (field readerThread) and the receiver's port (field serialPort).
	 */
	public void close(Object receiver) throws Exception {
		// Destroying socat removes the pty, which ends the reader thread's blocked read.
		socat.destroy();
		socat.waitFor();
		if (receiver != null) {
			Field f = receiver.getClass().getDeclaredField("readerThread");
			f.setAccessible(true);
			Thread reader = (Thread) f.get(receiver);
			reader.interrupt();
			// Waits at most two seconds for the reader thread before the port is closed.
			reader.join(2000);
			f = receiver.getClass().getDeclaredField("serialPort");
			f.setAccessible(true);
			((SerialPort) f.get(receiver)).close();
		}
	}
}
