package test.dcsourcecomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import gnu.io.SerialPort;

/**
 * J43: MagnaReceiver identifies the DC source and polls it over SCPI on a serial line (a socat
 * pseudo-terminal pair, nrjavaserial on the receiver side) with a Magna emulator on the other
 * end, as MagnaPollServer does.
 */
public class MagnaReceiverTest {

	private Process socat;
	private File peer;
	/** RXTX locks a port by its base name, so each JVM uses its own. */
	private String port;
	private Thread emulator;
	private MagnaReceiver receiver;

	@Before
	public void startLine() throws Exception {
		assumeTrue("socat is needed for the serial line", new File("/usr/bin/socat").canExecute());
		// short names: RXTX keeps the lock file name in a small buffer
		long pid = ProcessHandle.current().pid();
		port = "/tmp/ttymagna" + pid;
		peer = new File("/tmp/ttydev" + pid);
		socat = new ProcessBuilder("/usr/bin/socat", "pty,raw,echo=0,link=" + port,
				"pty,raw,echo=0,link=" + peer).start();
		for (int i = 0; i < 50 && !(new File(port).exists() && peer.exists()); i++) {
			Thread.sleep(50);
		}
		System.setProperty("gnu.io.rxtx.SerialPorts", port);
		emulator = new Thread() {
			public void run() {
				try (InputStream in = new FileInputStream(peer);
						OutputStream out = new FileOutputStream(peer)) {
					StringBuilder sb = new StringBuilder();
					int c;
					while ((c = in.read()) != -1) {
						if (c == '\r') {
							continue;
						}
						if (c != '\n') {
							sb.append((char) c);
							continue;
						}
						String answer = "";
						if (sb.toString().equals("*IDN?")) {
							answer = "Magna-Power Electronics, Inc., TSDiii500-20, SN1161-2777";
						} else if (sb.toString().equals("MEAS:VOLT?")) {
							answer = "401.5";
						} else if (sb.toString().equals("MEAS:CURR?")) {
							answer = "ERR";
						}
						out.write((answer + "\r\n").getBytes("US-ASCII"));
						out.flush();
						sb.setLength(0);
					}
				} catch (Exception e) {
				}
			}
		};
		emulator.setDaemon(true);
		emulator.start();
	}

	@After
	public void stopLine() throws Exception {
		// the reader thread blocks in a read until the line goes away, so socat ends first
		if (socat != null) {
			socat.destroy();
			socat.waitFor();
		}
		if (emulator != null) {
			emulator.interrupt();
		}
		if (receiver != null) {
			Field f = MagnaReceiver.class.getDeclaredField("readerThread");
			f.setAccessible(true);
			Thread reader = (Thread) f.get(receiver);
			reader.interrupt();
			reader.join(2000);
			f = MagnaReceiver.class.getDeclaredField("serialPort");
			f.setAccessible(true);
			((SerialPort) f.get(receiver)).close();
		}

	}

	@Test
	public void sourceIsIdentifiedAndPolled() throws Exception {
		receiver = new MagnaReceiver(port, 19200, 8, 1, SerialPort.PARITY_NONE);

		MagnaNR2Reply volt = (MagnaNR2Reply) receiver.sendRequest(new MagnaRequestMessage("MEAS:VOLT?"), new MagnaNR2Reply());
		assertEquals(401.5, volt.getValue(), 0.0);

		// a reply that does not parse ends the wait with no reply
		assertNull(receiver.sendRequest(new MagnaRequestMessage("MEAS:CURR?"), new MagnaNR2Reply()));
	}
}
