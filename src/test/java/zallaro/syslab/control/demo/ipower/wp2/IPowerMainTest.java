package zallaro.syslab.control.demo.ipower.wp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import zallaro.syslab.test.LoopbackHostsJvm;

/**
 * IPowerMain run as its own program in a child JVM whose hosts file maps whiteboard.example to
 * 127.0.0.1, where the whiteboard stand-in (stubs/whiteboard/whiteboard.py) listens on port 80.
 * With an activation window open on the board and no devices connected, its first cycle reads the
 * aggregator and FlexHouse values through basic auth and writes back the simulated diesel
 * generation, the non-flexible load and the PCC load computed from them.
 */
public class IPowerMainTest {

	private static final String BOARD = "http://127.0.0.1/ipower-whiteboard/";

	private static boolean canBind80() {
		try (ServerSocket s = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.1"))) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static String call(String page) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(BOARD + page).openConnection();
		c.setRequestProperty("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString("username:password".getBytes(StandardCharsets.UTF_8)));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static float value(String board, String key) {
		// Takes the first "SYSLAB@<digits>:key=value;" entry and fails when the key is absent.
		Matcher m = Pattern.compile("SYSLAB@\\d+:" + key + "=([^;]+);").matcher(board);
		assertTrue(board, m.find());
		return Float.parseFloat(m.group(1));
	}

	@Test(timeout = 40000)
	public void activationCycleWritesPccLoadToWhiteboard() throws Exception {
		assumeTrue("port 80 on 127.0.0.1 is needed", canBind80());
		Process board = new ProcessBuilder("python3", "stubs/whiteboard/whiteboard.py", "80").inheritIO().start();
		Process p = null;
		File out = File.createTempFile("ipowermain", ".txt");
		out.deleteOnExit();
		try {
			for (int i = 0; ; i++) {
				try (Socket s = new Socket("127.0.0.1", 80)) {
					break;
				} catch (IOException e) {
					assertTrue("whiteboard stand-in did not start", i < 100 && board.isAlive());
					Thread.sleep(50);
				}
			}
			// Unix seconds. The window starts 5 s ago and lasts 600 s, so it is open on the
			// program's first cycle.
			long now = System.currentTimeMillis() / 1000;
			call("wbset.php?source=Aggregator&TactUTC=" + (now - 5) + "&Dacts=600&aggregator_consumption_kW=5.0"
					+ "&flexHousePower_kW=2.0");

			p = LoopbackHostsJvm.builder("whiteboard.example", new String[] { "-Djava.awt.headless=true" }, IPowerMain.class)
					.redirectErrorStream(true).redirectOutput(out).start();

			// the values are written about 3 s after the setpoints, then the loop sleeps for the minute
			String read = call("wbget.php");
			// Polls until the PCC value appears. If the program exits first, the test fails with
			// its log.
			while (!read.contains("feeder_consumption_pcc_kW")) {
				assertTrue(new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8), p.isAlive());
				Thread.sleep(200);
				read = call("wbget.php");
			}
			float diesel = value(read, "diesel_generation_kW");
			float nonFlex = value(read, "non_flexible_load_kW");
			// first minute of the profiles, plus unit Gaussian noise
			assertEquals(29.4, diesel, 6.0);
			assertEquals(15.7, nonFlex, 6.0);
			// PCC load = non-flexible + 5.0 aggregator - diesel. For example, 15.7 + 5.0 - 29.4 =
			// -8.7.
			assertEquals(nonFlex + 5.0f - diesel, value(read, "feeder_consumption_pcc_kW"), 1e-6);
			String log = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
			assertTrue(log, log.contains("Activation\nIteration: 0\n"));
		} finally {
			if (p != null) {
				// The program loops every minute and never ends by itself, so it is killed.
				p.destroyForcibly().waitFor();
			}
			board.destroy();
			board.waitFor();
		}
	}
}
