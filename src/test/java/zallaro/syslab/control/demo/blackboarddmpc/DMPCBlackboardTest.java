/*
 * Runs the blackboard in its own JVM with this test's class path and plays two units over UDP on
 * loopback. The test probes until the board answers, drops stale replies, then walks unit A
 * through call, plan and release while unit B is first refused and then served. tearDown destroys
 * the board process and waits until it has exited.
 */
package zallaro.syslab.control.demo.blackboarddmpc;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The DMPCBlackboard program (UDP 29614, own process as it runs in the lab) answering two
 * units that use the project's message format on loopback.
 */
public class DMPCBlackboardTest {
	private static final Inet4Address LOOPBACK = (Inet4Address) InetAddress.getLoopbackAddress();
	private Process board;
	private DatagramSocket unitA, unitB;

	@Before
	public void setUp() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		board = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				DMPCBlackboard.class.getName()).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		unitA = new DatagramSocket(0, LOOPBACK);
		unitB = new DatagramSocket(0, LOOPBACK);
		// The short timeout on A lets the start-up probe loop retry quickly; it is raised to 3 s
		// once the board answers.
		unitA.setSoTimeout(500);
		unitB.setSoTimeout(3000);
	}

	@After
	public void tearDown() throws Exception {
		unitA.close();
		unitB.close();
		board.destroy();
		board.waitFor();
	}

	private static int reply(DatagramSocket s) throws Exception {
		// The buffer has the client's maximum message length, so receive cuts off any longer
		// datagram.
		DatagramPacket p = new DatagramPacket(new byte[DMPCClient.MAXMSGLENGTH], DMPCClient.MAXMSGLENGTH);
		s.receive(p);
		return DMPCBoardMessage.parseDatagram(p).getMessageType();
	}

	private static void send(DatagramSocket s, DMPCUnitMessage m) throws Exception {
		s.send(DMPCUnitMessage.makeDatagram(m, LOOPBACK));
	}

	@Test(timeout = 20000)
	public void boardServesOneUnitAtATimeAndAcceptsItsPlan() throws Exception {
		// the board is up once it answers a plan request in its waiting state (with an error)
		int answer = -1;
		// A timeout means the board is not listening yet, so the probe is sent again.
		while (answer < 0) {
			send(unitA, DMPCUnitMessage.makeUnitGetPlansMessage("A", LOOPBACK, "test"));
			try {
				answer = reply(unitA);
			} catch (SocketTimeoutException e) {
			}
		}
		assertEquals(DMPCBoardMessage.MSGTYPE_BOARDPROTOCOLERROR, answer);
		// drop the answers to earlier probes
		try {
			// Loops until the 500 ms timeout finds no answer left queued, so later reply() calls
			// see only answers to their own requests.
			while (true)
				reply(unitA);
		} catch (SocketTimeoutException e) {
		}
		unitA.setSoTimeout(3000);
		send(unitA, DMPCUnitMessage.makeUnitCallMessage("A", LOOPBACK, "test"));
		assertEquals(DMPCBoardMessage.MSGTYPE_BOARDREADY, reply(unitA));

		send(unitB, DMPCUnitMessage.makeUnitCallMessage("B", LOOPBACK, "test"));
		// While A holds the board, a call from B gets BUSY rather than READY.
		assertEquals(DMPCBoardMessage.MSGTYPE_BOARDBUSY, reply(unitB));

		send(unitA, DMPCUnitMessage.makeUnitSendPlansMessage("A", LOOPBACK, "test", new double[] { 1.5, -2.0 }));
		assertEquals(DMPCBoardMessage.MSGTYPE_BOARDPLANACCEPTED, reply(unitA));
		send(unitA, DMPCUnitMessage.makeUnitReleaseMessage("A", LOOPBACK, "test"));

		// released: the next unit gets the board
		send(unitB, DMPCUnitMessage.makeUnitCallMessage("B", LOOPBACK, "test"));
		assertEquals(DMPCBoardMessage.MSGTYPE_BOARDREADY, reply(unitB));
	}
}
