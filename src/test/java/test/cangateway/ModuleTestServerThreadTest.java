package test.cangateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

import org.junit.Test;

import zallaro.syslab.model.CompositeMeasurement;

/**
 * J44: a client of the ModuleTestServer's TCP port asks for the data over a loopback socket, as
 * ModuleTestServer.runServer serves it.
 */
public class ModuleTestServerThreadTest {

	@Test
	public void requestDataIsAnsweredUntilClientCloses() throws Exception {
		Hashtable<String, CompositeMeasurement> data = new Hashtable<String, CompositeMeasurement>();
		data.put("SOC", new CompositeMeasurement(95.0, 1500000000000000L));
		ServerSocket servsock = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		try {
			Socket client = new Socket("127.0.0.1", servsock.getLocalPort());
			ModuleTestServerThread thr = new ModuleTestServerThread(servsock.accept(), data);
			thr.start();
			client.setSoTimeout(5000);
			PrintWriter out = new PrintWriter(client.getOutputStream(), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));

			out.println("request DATA");
			assertEquals("#BEGIN#", in.readLine());
			assertTrue(in.readLine().startsWith("RTIME="));
			assertEquals("SOC=9.500E01@1500000000000000", in.readLine());
			assertEquals("#END#", in.readLine());

			// an unknown command gets the error line, and the connection stays usable
			out.println("Hello");
			assertEquals("Error - unknown command.", in.readLine());
			out.println("Request data");
			assertEquals("#BEGIN#", in.readLine());

			client.shutdownOutput();
			thr.join(5000);
			assertTrue(!thr.isAlive());
			client.close();
		} finally {
			servsock.close();
		}
	}
}
