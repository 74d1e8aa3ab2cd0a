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
 * A client of the ModuleTestServer's TCP port asks for the data over a loopback socket, as
 * ModuleTestServer.runServer serves it; the AnagateReader fills that data from the CAN gateway of
 * the setting cangateway.anagate.host.
 */
public class ModuleTestServerThreadTest {

	@Test
	public void requestDataIsAnsweredUntilClientCloses() throws Exception {
		Hashtable<String, CompositeMeasurement> data = new Hashtable<String, CompositeMeasurement>();
		data.put("SOC", new CompositeMeasurement(95.0, 1500000000000000L));
		// Port 0 takes any free port; a backlog of 1 holds the single client.
		ServerSocket servsock = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		try {
			// Connecting before accept() works because the connection waits in the backlog.
			Socket client = new Socket("127.0.0.1", servsock.getLocalPort());
			ModuleTestServerThread thr = new ModuleTestServerThread(servsock.accept(), data);
			thr.start();
			client.setSoTimeout(5000);
			PrintWriter out = new PrintWriter(client.getOutputStream(), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));

			out.println("request DATA");
			assertEquals("#BEGIN#", in.readLine());
			assertTrue(in.readLine().startsWith("RTIME="));
			// The value is printed as 9.500E01, then '@' and the timestamp as stored.
			assertEquals("SOC=9.500E01@1500000000000000", in.readLine());
			assertEquals("#END#", in.readLine());

			// an unknown command gets the error line, and the connection stays usable
			out.println("Hello");
			assertEquals("Error - unknown command.", in.readLine());
			// Commands are matched without regard to case.
			out.println("Request data");
			assertEquals("#BEGIN#", in.readLine());

			// Half-closing lets the server thread read end of stream and finish.
			client.shutdownOutput();
			thr.join(5000);
			assertTrue(!thr.isAlive());
			client.close();
		} finally {
			servsock.close();
		}
	}

	@Test(timeout = 20000)
	public void readerFillsTheDataFromTheGatewayOfItsSetting() throws Exception {
		// AnagateReader takes the gateway host from this system property.
		System.setProperty("cangateway.anagate.host", "127.0.0.1");
		try (final ServerSocket gateway = new ServerSocket(5001, 1, InetAddress.getByName("127.0.0.1"))) {
			Thread bms = new Thread() {
				public void run() {
					try {
						// one data telegram: id 0x181, pack values SOC 87, 40.0e1 V, -1 A
						byte[] t = { 18, 0, 0x03, 0x02, 0, 0, (byte) 0x81, 0x01, 0, 0, 0, 0, 87, 98, 31, 0x0F, (byte) 0xA0,
								(byte) 0xFF, (byte) 0xF6, 0 };
						// The last byte becomes the XOR of bytes 2 up to the one before it.
						for (int i = 2; i < t.length - 1; i++) {
							t[t.length - 1] ^= t[i];
						}
						gateway.accept().getOutputStream().write(t);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			bms.start();
			Hashtable<String, CompositeMeasurement> data = new Hashtable<String, CompositeMeasurement>();
			// The asserts follow at once, so they rely on the constructor having read the
			// telegram.
			new AnagateReader(data);
			// 0x0FA0 = 4000 tenths gives 400.0 V.
			assertEquals(400.0, data.get("Upack").value, 0.01);
			assertEquals(87.0, data.get("SOC").value, 0.01);
		}
	}
}
