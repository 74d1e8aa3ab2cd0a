package zallaro.syslab.hw.pollserver.battery;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * The EV battery's CAN listener, against a stand-in for its CAN gateway on 127.0.0.1:5001.
 */
public class EVBatteryCANListenerThreadTest {

	@Test(timeout = 20000)
	public void reconnectsWhenTheGatewayClosesTheConnection() throws Exception {
		// Bound to loopback on the fixed port 5001 the listener connects to, with a backlog of
		// one.
		try (ServerSocket gateway = new ServerSocket(5001, 1, InetAddress.getLoopbackAddress())) {
			EVBatteryCANListenerThread listener = new EVBatteryCANListenerThread("127.0.0.1");
			Thread t = new Thread(listener);
			// Daemon, so a listener still running after the test does not keep the JVM alive.
			t.setDaemon(true);
			t.start();
			try (Socket first = gateway.accept()) {
				Thread.sleep(500); // the listener's open and set-up requests are written
			}
			// the listener connects again
			gateway.accept().close();
			listener.stop();
		}
	}
}
