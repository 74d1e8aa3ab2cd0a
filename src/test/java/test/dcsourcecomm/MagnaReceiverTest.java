package test.dcsourcecomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.Naming;
import java.util.MissingResourceException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import gnu.io.SerialPort;
import test.SerialLinePair;

/**
 * MagnaReceiver identifies the DC source and polls it over SCPI on a serial line (a socat
 * pseudo-terminal pair, nrjavaserial on the receiver side) with a Magna emulator on the other
 * end, as MagnaPollServer does.
 */
public class MagnaReceiverTest {

	private SerialLinePair serialLine;
	private File peer;
	private Thread emulator;
	private MagnaReceiver receiver;

	@Before
	public void startLine() throws Exception {
		serialLine = new SerialLinePair("magna", "dev");
		peer = serialLine.peer;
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
						} else if (sb.toString().equals("MEAS:POW?")) {
							sb.setLength(0);
							continue;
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
		if (serialLine != null) {
			serialLine.close(receiver);
		}
		if (emulator != null) {
			emulator.interrupt();
		}
	}

	@Test
	public void sourceIsIdentifiedAndPolled() throws Exception {
		receiver = new MagnaReceiver(serialLine.port, 19200, 8, 1, SerialPort.PARITY_NONE);

		MagnaNR2Reply volt = (MagnaNR2Reply) receiver.sendRequest(new MagnaRequestMessage("MEAS:VOLT?"), new MagnaNR2Reply());
		assertEquals(401.5, volt.getValue(), 0.0);

		// a reply that does not parse ends the wait with no reply
		assertNull(receiver.sendRequest(new MagnaRequestMessage("MEAS:CURR?"), new MagnaNR2Reply()));

		// a request left unanswered times out, and the next poll is answered again
		assertNull(receiver.sendRequest(new MagnaRequestMessage("MEAS:POW?"), new MagnaNR2Reply()));
		volt = (MagnaNR2Reply) receiver.sendRequest(new MagnaRequestMessage("MEAS:VOLT?"), new MagnaNR2Reply());
		assertEquals(401.5, volt.getValue(), 0.0);
	}

	/** A client of MagnaPollServer that reads before the first poll gets no value yet. */
	@Test(timeout = 20000)
	public void valueReadBeforeTheFirstPollIsBlank() throws Exception {
		MagnaPollServer server = new MagnaPollServer(true);
		MagnaDCSourceClient client = null;
		while (client == null) {
			try {
				client = new MagnaDCSourceClient("localhost", 1099);
			} catch (MissingResourceException e) {
				Thread.sleep(100);
			}
		}
		// the poll loop has not run: as before the first answer of a real source
		server.running = false;
		server.simulate = false;
		try {
			assertTrue(Double.isNaN(client.getUdc()));
		} finally {
			Naming.unbind("//localhost:1099/MagnaDCSource");
		}
	}
}
