package test.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import zallaro.syslab.comm.gna.GnaTestNode;
import zallaro.syslab.test.LoopbackHostsJvm;

/**
 * SyslabDataPusher, run as its own program in a child JVM whose hosts file maps its GNA node
 * data-node.example and push-host.example to 127.0.0.1, pulls every value from the GNA test node
 * (8083) and POSTs them to an HTTPS endpoint on 127.0.0.1:443. The endpoint's certificate names
 * push-host.example and is in the child's trust store, so the push goes through although the
 * pusher's HostnameVerifier says no: the JDK asks it only when the certificate does not match.
 */
public class SyslabDataPusherTest {

	/**
	 * Ports below 1024 usually need extra rights to bind, so the test is skipped where 443 on
	 * loopback cannot be taken.
	 */
	private static boolean canBind443() {
		try (ServerSocket s = new ServerSocket(443, 1, InetAddress.getByName("127.0.0.1"))) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Test(timeout = 60000)
	public void pushesAllValuesOfTheNode() throws Exception {
		assumeTrue("port 443 on 127.0.0.1 is needed", canBind443());
		File dir = Files.createTempDirectory("pusher").toFile();
		File ks = new File(dir, "push.p12");
		// keytool from the running JDK makes a key pair whose CN and SAN both name
		// push-host.example. The same PKCS12 file is the server's key store and the child's trust
		// store, both with the password changeit.
		Process kt = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
				"-alias", "push", "-keyalg", "RSA", "-dname", "CN=push-host.example", "-ext", "SAN=dns:push-host.example",
				"-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", "changeit").inheritIO().start();
		// A nonzero exit means no key store was written, so fail here rather than at load.
		assertEquals(0, kt.waitFor());
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new FileInputStream(ks), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);

		// offer never blocks, so pushes beyond the 100 queued are dropped instead of stalling the
		// server thread.
		BlockingQueue<String> pushes = new ArrayBlockingQueue<String>(100);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		https.createContext("/syslab-data-pusher", ex -> {
			// Each push is recorded as "query|body". The body is a URL-encoded form, so ASCII
			// reads it whole.
			pushes.offer(ex.getRequestURI().getQuery() + "|" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII));
			// The length 2 is that of the "ok" body written next.
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("ok".getBytes(StandardCharsets.US_ASCII));
			ex.close();
		});
		https.start();
		GnaTestNode node = new GnaTestNode();
		Process p = null;
		try {
			p = LoopbackHostsJvm.builder("data-node.example push-host.example",
					new String[] { "-Djavax.net.ssl.trustStore=" + ks.getPath(),
							"-Djavax.net.ssl.trustStorePassword=changeit", "-Djavax.net.ssl.trustStoreType=PKCS12" },
					SyslabDataPusher.class).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
			// Null after 30 s fails the next assert, with the child's output as the message.
			String push = pushes.poll(30, TimeUnit.SECONDS);
			assertNotNull(new String(Files.readAllBytes(new File(dir, "out.txt").toPath())), push);
			// The limit of 2 keeps any '|' inside the body in parts[1].
			String[] parts = push.split("\\|", 2);
			assertEquals("auth=AUTH_TOKEN_PLACEHOLDER", parts[0]);
			assertTrue(parts[1], parts[1].startsWith("content="));
			// Decoding turns the form value back into its newline-separated name=value lines.
			String content = URLDecoder.decode(parts[1].substring("content=".length()), "ASCII");
			// every value of the node, one name=value line each; none for the genset, which has no server
			assertTrue(content, content.startsWith("lastUpdate="));
			assertTrue(content, content.contains("\nlocalhost.pv-test.P=" + GnaTestNode.P + "\n"));
			assertTrue(content, content.contains("\nlocalhost.pv-test.Q=" + GnaTestNode.Q + "\n"));
			assertTrue(content, !content.contains("genset-test"));
		} finally {
			// The child has exited before the temp directory and out.txt are removed.
			if (p != null) {
				p.destroy();
				p.waitFor();
			}
			node.stop();
			https.stop(0);
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
	}
}
