/*
 * Starts an in-process application server for tests, unless something already answers on local
 * port 8081 or a system property shows one was started before.
 */
package test.components;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import zallaro.syslab.platform.ApplicationServer;

/** helper methods. */
public class TestHelpers {
	/** run appserver if it is not yet running. */
	public static void startAppServerIfNotRunning() {
		// The property acts as a flag for the JVM: once it is set to "1", later calls skip the
		// probe entirely.
		if (System.getProperty("zallaro.syslab.appserver.runs", "0").equals("0")) {
			boolean connected = false;
			try {
				URL url = new URL("http://localhost:8081/");
				URLConnection conn = url.openConnection();
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
				// Opening the response stream is the probe; any IOException, such as a refused
				// connection, counts as no server.
				conn.getInputStream();
				connected = true;
			} catch (IOException e) {
				connected = false;
			}

			if (!connected) {
				new ApplicationServer("conf/software.xml.syslab-test");
				System.setProperty("zallaro.syslab.appserver.runs", "1");
			}
		}
	}
}
