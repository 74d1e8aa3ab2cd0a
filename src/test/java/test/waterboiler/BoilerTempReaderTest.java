package test.waterboiler;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import zallaro.syslab.platform.apps.Fc61850ServerStandIn;
import zallaro.syslab.test.LoopbackHostsJvm;

/**
 * BoilerTempReader, started by its main in a child JVM on the LabJack U12 stand-in
 * (stubs/native/labjackusb_wrap.c) with AI0 = 2.5 V and AI1 = 1.25 V, serves the two thermistor
 * temperatures on port 44444, and BoilerTempClient (boiler-host.example on loopback) reads them.
 */
public class BoilerTempReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 150000)
	public void clientReadsTheTemperaturesOfTheLabJackInputs() throws Exception {
		File lib = Fc61850ServerStandIn.build(tmp.getRoot(), "labjackusb_wrap");
		File log = new File(tmp.getRoot(), "server.log");
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.library.path=" + lib, "-cp", System.getProperty("java.class.path"),
				BoilerTempReader.class.getName()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log));
		pb.environment().put("LABJACK_AI", "2.5,1.25");
		Process server = pb.start();
		try {
			String out = "";
			// The reader exits when it can't bind 44444; outside a network namespace the machine may have
			// handed that port to another connection, which holds it for a minute in TIME_WAIT, so it is
			// started again until it serves
			for (long end = System.currentTimeMillis() + 100000; !out.contains("T1=2") && System.currentTimeMillis() < end;) {
				Thread.sleep(500);
				if (!server.isAlive()) {
					server = pb.start();
				}
				Process client = LoopbackHostsJvm.builder("boiler-host.example", new String[0], BoilerTempClient.class)
						.redirectErrorStream(true).start();
				out = new String(client.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
				client.waitFor(20, TimeUnit.SECONDS);
			}
			// 2.5 V over the 10 kOhm divider is 10364 Ohm, 24.21 degC; 1.25 V is 51.69 degC
			assertTrue(out + Files.readString(log.toPath()), out.contains("T1=24.207") && out.contains("T2=51.69"));
		} finally {
			server.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
		}
	}

	@Test(timeout = 30000)
	public void newClientReportsAReplyWithoutDataLine() throws Exception {
		try (ServerSocket ss = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket s = ss.accept()) {
					s.getOutputStream().write("Hi!\nBye.\n".getBytes(StandardCharsets.UTF_8));
				} catch (IOException e) {
				}
			}).start();
			Process client = LoopbackHostsJvm.builder("boiler-host.example", new String[0], NewBoilerTempClient.class,
					String.valueOf(ss.getLocalPort())).redirectErrorStream(true).start();
			String out = new String(client.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(out, out.contains("CLIENT_CANT_READ_SOCKET"));
		}
	}
}
