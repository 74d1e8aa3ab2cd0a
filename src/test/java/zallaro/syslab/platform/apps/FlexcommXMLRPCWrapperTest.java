/*
 * Writes a software.xml naming three apps and launches ApplicationServer on it in a separate JVM,
 * using the current classpath and a native library directory built by Fc61850ServerStandIn. It
 * watches the child's merged output for the web server port, then polls the status page until the
 * FLEXCOMM app reports Running. It then checks that the IEC port accepts a connection and makes
 * one XML-RPC call for the PV system's active power. The child process is kept in a field so
 * tearDown can stop it whatever the outcome.
 */
package zallaro.syslab.platform.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zallaro.syslab.platform.ApplicationServer;

/**
 * The FLEXCOMM XML-RPC servers as the node launcher hosts them (device proxy, a simulated PV poll
 * server and the flexcommXMLRPC app), with the IEC 61850 server library replaced by its stand-in.
 */
public class FlexcommXMLRPCWrapperTest {

	// Ports below Linux's ephemeral range (32768 and up), so that no earlier connection of the test run holds them
	private static final int WEB_PORT = 31333;
	/**
	 * Must match iecServerPort in the written software.xml; the test connects to it directly.
	 */
	private static final int IEC_PORT = 31335;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Process process;

	@After
	public void tearDown() throws InterruptedException {
		if (process != null) {
			process.destroy();
			// Asks the child to end, and kills it if it is still running after 10 s.
			if (!process.waitFor(10, TimeUnit.SECONDS))
				process.destroyForcibly().waitFor();
		}
	}

	@Test(timeout = 90000)
	public void flexcommAppRunsAndAnswersFromDevice() throws Exception {
		File lib = Fc61850ServerStandIn.build(tmp.newFolder("lib"));
		File iec = tmp.newFolder("iecserver");
		File config = tmp.newFile("software.xml");
		// The web and IEC ports, the interface name fc and the IEC paths given here are what the
		// assertions below rely on.
		Files.write(config.toPath(), ("<apps serverId=\"fcnode\" name=\"fcnode\">\n"
				+ "<flexcommXMLRPC name=\"FLEXCOMM\" accessClass=\"PVVirtualDevice\" serverClass=\"PVSystemXMLRPCServer\""
				+ " interfaceName=\"fc\" webServerPort=\"" + WEB_PORT + "\" iecServerPort=\"" + IEC_PORT + "\" iecConfigFile=\"iec.xml\""
				+ " iecServerPath=\"" + iec + "\" iecConfigPath=\"" + iec + "\"/>\n"
				+ "<pollServer name=\"PV poll server\" serverClass=\"pv.SMAPVPollServer\""
				+ " configFile=\"src/test/resources/flexcomm/pv-simulated.xml\"/>\n"
				+ "<deviceProxy name=\"Device proxy\" nodeName=\"fcnode\"/>\n</apps>\n").getBytes(StandardCharsets.UTF_8));

		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.library.path=" + lib, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
				ApplicationServer.class.getName(), config.getPath());
		// Merges stderr into stdout, so one reader sees all output and the child cannot block on a
		// full, unread stderr pipe.
		pb.redirectErrorStream(true);
		process = pb.start();
		// Completed with the first port found in the log, or with -1 once the output ends, so a
		// child that dies fails the test at once instead of after 60 s.
		CompletableFuture<Integer> webPort = new CompletableFuture<Integer>();
		// Written by the reader thread and read by the test thread; it serves as the failure
		// message for the port check.
		StringBuffer log = new StringBuffer();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		Thread reader = new Thread(() -> {
			Pattern p = Pattern.compile("Web server running on port (\\d+)");
			try {
				for (String line; (line = out.readLine()) != null;) {
					log.append(line).append('\n');
					Matcher m = p.matcher(line);
					if (m.find())
						webPort.complete(Integer.parseInt(m.group(1)));
				}
			} catch (IOException e) {
				// process ended
			}
			webPort.complete(-1);
		});
		// Daemon, so a child that keeps its output open cannot keep the test JVM alive.
		reader.setDaemon(true);
		reader.start();
		int port = webPort.get(60, TimeUnit.SECONDS);
		assertTrue(log.toString(), port > 0);

		String json = "";
		// Up to 50 tries, 200 ms apart, about 10 s, for the status JSON to list FLEXCOMM as
		// Running.
		for (int i = 0; i < 50 && !json.contains("\"name\": \"FLEXCOMM\", \"status\": \"Running\""); i++) {
			Thread.sleep(200);
			json = new String(new URL("http://127.0.0.1:" + port + "/?cmd=json").openStream().readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(json, json.contains("\"name\": \"FLEXCOMM\", \"status\": \"Running\""));
		// the IEC server was started: its port takes connections
		new Socket("127.0.0.1", IEC_PORT).close();

		XmlRpcClientConfigImpl cfg = new XmlRpcClientConfigImpl();
		// Uses the configured WEB_PORT, while the status page above used the port taken from the
		// log.
		cfg.setServerURL(new URL("http://127.0.0.1:" + WEB_PORT + "/RPC2"));
		XmlRpcClient client = new XmlRpcClient();
		client.setConfig(cfg);
		// The method name begins with the interface name fc from software.xml.
		Map<?, ?> mv = (Map<?, ?>) client.execute("fc__PVSystemServer__pvsim.getTotalActivePower", new Object[0]);
		assertEquals("MV", mv.get("type"));
		assertEquals(1, mv.get("validity"));
		// mag arrives as a Double inside the returned map.
		double p = (Double) mv.get("mag");
		// the simulated inverter (rated 8 kW) starts at half power and moves within its rating
		assertTrue("P=" + p, p >= 0 && p <= 8.0);
	}
}
