package test.bmscellreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import test.SerialLinePair;

/**
 * BMSReceiver talks over a serial line (a socat pseudo-terminal pair, nrjavaserial on the
 * receiver side) to an LMU emulator on the other end, as BMSPollServer polls it.
 */
public class BMSReceiverTest {

	private SerialLinePair serialLine;
	private File peer;
	private Thread emulator;
	private BMSReceiver receiver;

	@Before
	public void startLine() throws Exception {
		serialLine = new SerialLinePair("bms", "lmu");
		peer = serialLine.peer;
	}

	@After
	public void stopLine() throws Exception {
		if (serialLine != null) {
			// The line is closed before the emulator is interrupted, since the emulator's read
			// returns only once the pty is gone.
			serialLine.close(receiver);
		}
		if (emulator != null) {
			emulator.interrupt();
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
					// Requests end with CR; each whole line is compared without the CR.
					while ((c = in.read()) != -1) {
						if (c != '\r') {
							sb.append((char) c);
							continue;
						}
						if (sb.toString().equals(expectedRequest)) {
							// A "noise" line comes before the reply, so the receiver has to skip a
							// line that is not the answer.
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
		// The raw request is the line with its checksum appended and a trailing CR.
		assertEquals("q01FE7D0F" + BMSMessage.getChksum("q01FE7D0F") + "\r", line);
		// trim() drops the CR, matching how the emulator collects lines.
		startEmulator(line.trim());

		receiver = new BMSReceiver(serialLine.port, 19200, 8, 1, 0);
		// The emulator answers only this exact request line, so the LMU 2 request below gets no
		// answer.
		BMSReplyMessage reply = receiver.sendRequest(request, new LMUVoltageReplyMessage());
		assertArrayEquals(new double[] { 3300, 3301, 3302, 3303, 3304, 3305, 3306, 3307 },
				((LMUVoltageReplyMessage) reply).getVoltages(), 0.0);

		// a request the LMU does not answer times out with no reply
		assertNull(receiver.sendRequest(new LMUTempRequestMessage(2), new LMUTempReplyMessage()));
	}
}
