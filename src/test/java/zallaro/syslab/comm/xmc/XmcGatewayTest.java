package zallaro.syslab.comm.xmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import zallaro.syslab.comm.gna.GnaTestNode;

/**
 * The XMC UDP gateway (port 7777) in front of a generic node access server on loopback,
 * with the tags of conf/xmc/datamap.cfg, queried by XmcClient.
 */
public class XmcGatewayTest {

	/**
	 * These are passed to every XmcClient. wrongLoginKeyIsRefused replaces only the login key.
	 */
	private static final String USER = "xmcuser", LOGIN_KEY = "LOGIN_KEY_PLACEHOLDER", DATA_KEY = "DATA_KEY_PLACEHOLDER";
	/**
	 * The server lists the tags in this order, as the first assertion of the read test expects.
	 */
	private static final String P = "localhost.pv-test.P", Q = "localhost.pv-test.Q", F = "localhost.pv-test.f";

	private static GnaTestNode node;
	private static XmcServer server;

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		node = new GnaTestNode();
		server = new XmcServer("localhost", "conf/xmc/datamap.cfg");
		server.start();
		// the socket is opened on the server's thread; login() below retries if this is too short
		Thread.sleep(200);
	}

	@AfterClass
	public static void tearDown() {
		server.stop();
		node.stop();
	}

	/** The server opens its UDP socket on its own thread, so the first login may go unanswered. */
	private static XmcClient login(String loginKey) throws Exception {
		// Makes at most four attempts (i = 0..3) and rethrows the fourth timeout. Any other
		// exception propagates at once.
		for (int i = 0; ; i++) {
			try {
				return new XmcClient("127.0.0.1", USER, loginKey, DATA_KEY);
			} catch (SocketTimeoutException e) {
				if (i == 3) {
					throw e;
				}
			}
		}
	}

	@Test
	public void clientReadsDeviceValuesThroughGateway() throws Exception {
		XmcClient client = login(LOGIN_KEY);
		assertEquals(Arrays.asList(P, Q, F), client.getListOfTags());

		TagInfo info = client.getTagInfo(P);
		assertEquals(P, info.getName());
		assertEquals(TagType.AO, info.getType());
		assertNull(client.getTagInfo("localhost.pv-test.unknown"));

		// the backend starts reading a tag when it is first declared, so poll as XMC clients do
		List<TagValue> values = client.readValues(Arrays.asList(P, F));
		// A NaN value means the tag has not been read yet. Polls up to 50 x 100 ms = 5 s.
		for (int i = 0; i < 50 && Double.isNaN(values.get(0).doubleValue); i++) {
			Thread.sleep(100);
			values = client.readValues(Arrays.asList(P, F));
		}
		assertEquals(GnaTestNode.P, values.get(0).doubleValue, 0);
		assertEquals(GnaTestNode.F, values.get(1).doubleValue, 0);
		assertEquals(Reliability.GOOD, values.get(0).reliability);
	}

	@Test
	public void wrongLoginKeyIsRefused() throws Exception {
		try {
			// A refused key arrives as IllegalArgumentException, not as a timeout, so login() does
			// not retry it.
			login("WRONG_KEY");
			fail("login must fail");
		} catch (IllegalArgumentException expected) {
		}
	}
}
