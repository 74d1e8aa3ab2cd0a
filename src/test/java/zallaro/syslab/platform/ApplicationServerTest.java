package zallaro.syslab.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The node launcher started as the program is, with conf/software.xml (apps listed in
 * reverse run-level order, so they only come up if they start sorted by run level): a simulated
 * dumpload, its type-based RMI server on 1099 and a data logger writing its values to files.
 * The apps are watched and controlled through the AppViewServer web page; an app added to the
 * file whose server class does not exist shows Fault with its message.
 */
public class ApplicationServerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Process process;

	@After
	public void tearDown() throws InterruptedException {
		if (process != null) {
			process.destroy();
			if (!process.waitFor(10, TimeUnit.SECONDS))
				process.destroyForcibly().waitFor();
		}
	}

	private static String get(int port, String query, int[] status) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/?" + query).openConnection();
		status[0] = conn.getResponseCode();
		// For status 400 and above HttpURLConnection throws on getInputStream, so the body is read
		// from the error stream.
		InputStream in = status[0] < 400 ? conn.getInputStream() : conn.getErrorStream();
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * Up to 100 polls 200 ms apart, about 20 s. The last JSON is returned even without a match, so
	 * the following assertion shows it.
	 */
	private static String waitForJson(int port, String regex) throws Exception {
		String json = "";
		for (int i = 0; i < 100; i++) {
			json = get(port, "cmd=json", new int[1]);
			if (json.matches(regex))
				return json;
			Thread.sleep(200);
		}
		return json;
	}

	@Test(timeout = 90000)
	public void nodeStartsAppsInRunLevelOrderAndLogsData() throws Exception {
		File dbPath = tmp.newFolder("simpledb");
		// The data logger writes to a temp folder; an app with a server class that does not exist
		// is appended before </apps>.
		String config = new String(Files.readAllBytes(new File("conf/software.xml").toPath()), StandardCharsets.UTF_8)
				.replace("dbPath=\"/tmp/simpledb/\"", "dbPath=\"" + dbPath.getAbsolutePath() + "\"")
				.replace("</apps>", "<typeBasedRMI name=\"Bad RMI\" serverClass=\"NoSuchRMIServer\" accessClass=\"LoadVirtualDevice\""
						+ " interfaceName=\"typebased_RMI_Bad\"/></apps>");
		File configFile = tmp.newFile("software.xml");
		Files.write(configFile.toPath(), config.getBytes(StandardCharsets.UTF_8));

		// A separate JVM with the test's class path; the RMI host name is pinned to 127.0.0.1.
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.rmi.server.hostname=127.0.0.1", "-Djava.awt.headless=true",
				"-cp", System.getProperty("java.class.path"),
				ApplicationServer.class.getName(), configFile.getPath());
		// The merged output is read by one thread, which also keeps the pipe drained.
		pb.redirectErrorStream(true);
		process = pb.start();

		// the web server port is logged once all apps are started
		CompletableFuture<Integer> webPort = new CompletableFuture<Integer>();
		final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		Thread reader = new Thread(() -> {
			Pattern p = Pattern.compile("Web server running on port (\\d+)");
			try {
				String line;
				while ((line = out.readLine()) != null) {
					Matcher m = p.matcher(line);
					// The reader keeps draining after the port is found; later complete() calls
					// have no effect.
					if (m.find())
						webPort.complete(Integer.parseInt(m.group(1)));
				}
			} catch (IOException e) {
				// process ended
			}
			// -1 when the process ends before the port is logged; this fails the port > 0
			// assertion.
			webPort.complete(-1);
		});
		reader.setDaemon(true);
		reader.start();
		int port = webPort.get(60, TimeUnit.SECONDS);
		assertTrue("web server started", port > 0);

		// The regex needs at least four Running apps; the split count checks there are exactly
		// four.
		String json = waitForJson(port, "(.*\"status\": \"Running\".*){4}");
		assertEquals(json, 4, json.split("\"status\": \"Running\"").length - 1);
		json = waitForJson(port, ".*\"Bad RMI\", \"status\": \"Fault\".*");
		// The faulty app must keep autostart true and report the missing class as its error.
		assertTrue(json, json.contains("\"name\": \"Bad RMI\", \"status\": \"Fault\", \"autostart\": \"true\", "
				+ "\"error\": \"serverClass: Class 'NoSuchRMIServer' not found.\""));

		// the data logger writes one row per second into the file of the day
		File[] files = new File[0];
		List<String> lines = null;
		// Up to 50 polls 200 ms apart, until a single file holds the header and at least two rows.
		for (int i = 0; i < 50 && (lines == null || lines.size() < 3); i++) {
			Thread.sleep(200);
			files = dbPath.listFiles();
			if (files.length == 1)
				lines = Files.readAllLines(files[0].toPath());
		}
		assertEquals(1, files.length);
		assertTrue(files[0].getName(), files[0].getName().matches("load-dumpload1-\\d{8}\\.csv"));
		assertTrue(lines.get(0), lines.get(0).startsWith("timestamp;MODE[-];MODE[-].flags;P[kW];"));
		// First data row: a 13-digit millisecond timestamp, MODE 1, a five-character flags column,
		// then P.
		assertTrue(lines.get(1), lines.get(1).matches("\\d{13};1;[A-Za-z0-9+/]{5};[^;]+;.*"));

		int[] status = new int[1];
		get(port, "cmd=start&app=nonexistent", status);
		assertEquals(404, status[0]);

		get(port, "cmd=stop&app=Load%20logger", status);
		assertEquals(200, status[0]);
		json = waitForJson(port, ".*\"name\": \"Load logger\", \"status\": \"Stopped\".*");
		assertTrue(json, json.contains("\"name\": \"Load logger\", \"status\": \"Stopped\""));
		// Stopping the logger leaves the RMI app running.
		assertTrue(json, json.contains("\"name\": \"Load RMI\", \"status\": \"Running\""));
		long size = files[0].length();
		// 1.5 s spans more than one logging second, so a file that does not grow shows the logger
		// really stopped.
		Thread.sleep(1500);
		assertEquals("no rows after stop", size, files[0].length());

		// started again from the page, the logger runs and writes again
		get(port, "cmd=start&app=Load%20logger", status);
		assertEquals(200, status[0]);
		json = waitForJson(port, ".*\"name\": \"Load logger\", \"status\": \"Running\".*");
		assertTrue(json, json.contains("\"name\": \"Load logger\", \"status\": \"Running\""));
		// Waits up to 6 s for the file to grow again.
		for (int i = 0; i < 30 && files[0].length() == size; i++)
			Thread.sleep(200);
		assertTrue("rows after start", files[0].length() > size);
	}
}
