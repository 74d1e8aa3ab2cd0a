package test.bmscellreader;

import static org.junit.Assert.assertArrayEquals;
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
 * J42: BMSReceiver talks over a serial line (a socat pseudo-terminal pair, nrjavaserial on the
 * receiver side) to an LMU emulator on the other end, as BMSPollServer polls it.
 */
public class BMSReceiverTest {

	private Process socat;
	private File peer;
	/** RXTX locks a port by its base name, so each JVM uses its own. */
	private String port;
	private Thread emulator;
	private BMSReceiver receiver;

	@Before
	public void startLine() throws Exception {
		assumeTrue("socat is needed for the serial line", new File("/usr/bin/socat").canExecute());
		// short names: RXTX keeps the lock file name in a small buffer
		long pid = ProcessHandle.current().pid();
		port = "/tmp/ttybms" + pid;
		peer = new File("/tmp/ttylmu" + pid);
		socat = new ProcessBuilder("/usr/bin/socat", "pty,raw,echo=0,link=" + port,
				"pty,raw,echo=0,link=" + peer).start();
		for (int i = 0; i < 50 && !(new File(port).exists() && peer.exists()); i++) {
			Thread.sleep(50);
		}
		System.setProperty("gnu.io.rxtx.SerialPorts", port);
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
			Field f = BMSReceiver.class.getDeclaredField("readerThread");
			f.setAccessible(true);
			Thread reader = (Thread) f.get(receiver);
			reader.interrupt();
			reader.join(2000);
			f = BMSReceiver.class.getDeclaredField("serialPort");
			f.setAccessible(true);
			((SerialPort) f.get(receiver)).close();
		}

	}

	/**
	 * Answers each request for the voltages of LMU 1 with eight cell voltages.
	 */
	private void startEmulator(final String expectedRequest) {
		emulator = new Thread() {
			public void run() {
				try (InputStream in = new FileInputStream(peer);
						OutputStream out = new FileOutputStream(peer)) {
					StringBuilder sb = new StringBuilder();
					int c;
					while ((c = in.read()) != -1) {
						if (c != '\r') {
							sb.append((char) c);
							continue;
						}
						if (sb.toString().equals(expectedRequest)) {
							out.write("noise\rrFE017D0F0CE40CE50CE60CE70CE80CE90CEA0CEB\r".getBytes("US-ASCII"));
							out.flush();
						}
						sb.setLength(0);
					}
				} catch (Exception e) {
				}
			}
		};
		emulator.setDaemon(true);
		emulator.start();
	}

	@Test
	public void voltageRequestIsAnsweredOverTheSerialLine() throws Exception {
		LMUVoltageRequestMessage request = new LMUVoltageRequestMessage(1);
		String line = new String(request.getRawData());
		assertEquals("q01FE7D0F" + BMSMessage.getChksum("q01FE7D0F") + "\r", line);
		startEmulator(line.trim());

		receiver = new BMSReceiver(port, 19200, 8, 1, 0);
		BMSReplyMessage reply = receiver.sendRequest(request, new LMUVoltageReplyMessage());
		assertArrayEquals(new double[] { 3300, 3301, 3302, 3303, 3304, 3305, 3306, 3307 },
				((LMUVoltageReplyMessage) reply).getVoltages(), 0.0);

		// a request the LMU does not answer times out with no reply
		assertNull(receiver.sendRequest(new LMUTempRequestMessage(2), new LMUTempReplyMessage()));
	}
}
