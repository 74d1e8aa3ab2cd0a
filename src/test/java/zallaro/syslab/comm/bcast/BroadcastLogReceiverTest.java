/*
 * Sends log messages and property sets over the broadcast log bus to loopback, with bcast.log.addr
 * set once before any test runs. Collector queues each delivery as sender, level, message or
 * properties, and tags, and the tests poll that queue with a 3 s wait. All receivers share one
 * static socket and one receive thread, which the tests read by reflection from the field "th".
 * The tests cover tag filters, level thresholds, cutting of long text and tags, survival of the
 * receive thread while receivers are made during a flood, and a bridge relaying to two UDP
 * targets.
 */
package zallaro.syslab.comm.bcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import test.core.BroadcastLogTest;

/**
 * The broadcast log bus, sent to 127.0.0.1 instead of the lab's broadcast address by the
 * setting bcast.log.addr.
 */
public class BroadcastLogReceiverTest {

	/** Collects what a receiver delivers. */
	private static class Collector implements BroadcastLogListener {
		/**
		 * Thread-safe, because the receive thread adds to it while the test thread polls it.
		 */
		final BlockingQueue<Object[]> got = new LinkedBlockingQueue<Object[]>();

		public void logReceived(long time, String sender, byte[] senderIP, int level, int flags, String message, String[] tags) {
			// Messages and properties share index 2, so a test reads either kind from the same
			// slot.
			got.add(new Object[] { sender, level, message, tags });
		}

		public void propsReceived(long time, String sender, byte[] senderIP, int level, int flags, Properties payload, String[] tags) {
			got.add(new Object[] { sender, level, payload, tags });
		}

		Object[] next() throws InterruptedException {
			// Returns null after 3 s with nothing received, which the tests' assertNotNull turns
			// into a failure.
			return got.poll(3, TimeUnit.SECONDS);
		}
	}

	@BeforeClass
	public static void toLoopback() {
		// Set before any sender or receiver is built, so every one of them uses loopback.
		System.setProperty("bcast.log.addr", "127.0.0.1");
	}

	@AfterClass
	public static void stopReceiverThread() throws Exception {
		// the receivers share one static socket and thread; the thread ends at the next packet
		// once interrupted
		Field th = BroadcastLogReceiver.class.getDeclaredField("th");
		th.setAccessible(true);
		Thread t = (Thread) th.get(null);
		if (t != null) {
			t.interrupt();
			// This packet wakes the blocked receive, and join then waits at most 2 s for the
			// thread to end.
			new BroadcastLogSender("stop").send("stop", BroadcastLogConstants.LVL_DEBUG);
			t.join(2000);
		}
	}

	@Test
	public void messagesAndPropertiesReachTheListenersWhoseTagsMatch() throws Exception {
		Collector all = new Collector();
		Collector syslabOnly = new Collector();
		BroadcastLogReceiver r1 = new BroadcastLogReceiver();
		// r2 passes only messages carrying TAG_SYSLAB, while r1 has no tag filter.
		BroadcastLogReceiver r2 = new BroadcastLogReceiver(new String[] { BroadcastLogConstants.TAG_SYSLAB });
		// A threshold of 0 lets through every level these tests send.
		r1.addBroadcastLogListener(all, 0);
		r2.addBroadcastLogListener(syslabOnly, 0);

		// the project's command-line sender: origin "TestSource", default tags
		BroadcastLogTest.main(new String[] { "hello bus", "30" });
		Object[] msg = all.next();
		assertNotNull(msg);
		assertEquals("TestSource", msg[0]);
		assertEquals(30, msg[1]);
		assertEquals("hello bus", msg[2]);
		assertArrayEquals(BroadcastLogConstants.DEFAULTTAGS, (String[]) msg[3]);

		Properties props = new Properties();
		props.setProperty("P", "12.5");
		props.setProperty("unit", "pv117");
		new BroadcastLogSender("pv").send(props, BroadcastLogConstants.LVL_INFO,
				new String[] { BroadcastLogConstants.TAG_SYSLAB, "a-tag-longer-than-15" });
		// Both collectors get the properties, because the tags include TAG_SYSLAB.
		for (Collector c : new Collector[] { all, syslabOnly }) {
			Object[] p = c.next();
			assertNotNull(p);
			assertEquals(props, p[2]);
			// tags are cut to 15 characters
			assertArrayEquals(new String[] { "SYSLAB", "a-tag-longer-th" }, (String[]) p[3]);
		}
		// the untagged message did not pass the tag filter
		assertNull(syslabOnly.got.poll());

		// Detached so that these collectors stop taking packets from later tests on the shared
		// thread.
		r1.removeBroadcastLogListener(all);
		r2.removeBroadcastLogListener(syslabOnly);
	}

	@Test
	public void listenerGetsOnlyMessagesFromItsLevelUp() throws Exception {
		Collector warnings = new Collector();
		BroadcastLogReceiver r = new BroadcastLogReceiver();
		// With a LVL_WARN threshold, the info message sent first is dropped, so the first delivery
		// must be "warn".
		r.addBroadcastLogListener(warnings, BroadcastLogConstants.LVL_WARN);
		BroadcastLogSender sender = new BroadcastLogSender("pv");
		sender.send("info", BroadcastLogConstants.LVL_INFO);
		sender.send("warn", BroadcastLogConstants.LVL_WARN);
		Object[] msg = warnings.next();
		assertNotNull(msg);
		assertEquals("warn", msg[2]);
		r.removeBroadcastLogListener(warnings);
	}

	@Test
	public void longNonAsciiMessageWithManyTagsIsSentCut() throws Exception {
		Collector all = new Collector();
		BroadcastLogReceiver r = new BroadcastLogReceiver();
		r.addBroadcastLogListener(all, 0);
		// 20 tags of 15 characters each, such as "fifteen-chars07", which is more than fits.
		String[] tags = new String[20];
		for (int i = 0; i < tags.length; i++)
			tags[i] = String.format("fifteen-chars%02d", i);
		// 1100 non-ASCII characters; only the start is checked, because the text arrives cut.
		char[] text = new char[1100];
		Arrays.fill(text, '\u00e6');
		new BroadcastLogSender("pv").send("pv", new String(text), BroadcastLogConstants.LVL_INFO, tags);
		Object[] msg = all.next();
		assertNotNull(msg);
		assertTrue(((String) msg[2]).startsWith("\u00e6\u00e6\u00e6"));
		// 15 tags of one length byte and 15 characters fill the 255 bytes left for them
		assertEquals(15, ((String[]) msg[3]).length);
		r.removeBroadcastLogListener(all);
	}

	@Test
	public void receiversMadeWhileMessagesArriveLeaveTheReceivingRunning() throws Exception {
		// the receive thread is shared by all receivers; one that dies is started again only by the next receiver made
		Field th = BroadcastLogReceiver.class.getDeclaredField("th");
		th.setAccessible(true);
		// The array keeps all 1000 receivers referenced until the end of the test.
		BroadcastLogReceiver[] made = new BroadcastLogReceiver[1000];
		made[0] = new BroadcastLogReceiver();
		// Taken before the flood, so the check after it shows the thread was never replaced.
		Thread receiving = (Thread) th.get(null);
		BroadcastLogSender sender = new BroadcastLogSender("pv");
		Thread flood = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted())
				sender.send("flood", BroadcastLogConstants.LVL_DEBUG);
		});
		flood.start();
		try {
			for (int i = 1; i < made.length; i++) {
				made[i] = new BroadcastLogReceiver();
				Thread.sleep(1);
			}
		} finally {
			flood.interrupt();
			flood.join();
		}
		assertSame(receiving, th.get(null));
		assertTrue(receiving.isAlive());
		Collector last = new Collector();
		made[made.length - 1].addBroadcastLogListener(last, 0);
		// what is still queued from the flood comes first, and a full socket buffer drops what is sent
		boolean after = false;
		// Up to 100 rounds: each round sends "after", then drains the queue until 200 ms pass with
		// no delivery.
		for (int i = 0; i < 100 && !after; i++) {
			sender.send("after", BroadcastLogConstants.LVL_INFO);
			Object[] msg;
			while ((msg = last.got.poll(200, TimeUnit.MILLISECONDS)) != null)
				after |= "after".equals(msg[2]);
		}
		assertTrue(after);
		made[made.length - 1].removeBroadcastLogListener(last);
	}

	@Test
	public void bridgeRelaysToEveryTarget() throws Exception {
		try (DatagramSocket t1 = new DatagramSocket(0, InetAddress.getLoopbackAddress());
				DatagramSocket t2 = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			// A comma-separated list of host:port targets, one for each bound socket.
			System.setProperty("bcast.bridge.targets", "127.0.0.1:" + t1.getLocalPort() + ", 127.0.0.1:" + t2.getLocalPort());
			// the bridge as its main runs it; a garbage collection must not end it (the receiver
			// holds its instances only weakly)
			Thread main = new Thread(() -> BroadcastLogBridge.main(new String[0]));
			main.setDaemon(true);
			main.start();
			Field bridge = BroadcastLogBridge.class.getDeclaredField("bridge");
			bridge.setAccessible(true);
			// Waits up to 60 × 50 ms = 3 s for main to set the static bridge field.
			for (int i = 0; i < 60 && bridge.get(null) == null; i++)
				Thread.sleep(50);
			// Runs after the bridge exists, so a bridge held only weakly would be collected before
			// the send.
			System.gc();
			new BroadcastLogSender("pv").send("relay me", BroadcastLogConstants.LVL_INFO);
			for (DatagramSocket t : new DatagramSocket[] { t1, t2 }) {
				t.setSoTimeout(3000);
				DatagramPacket p = new DatagramPacket(new byte[BroadcastLogConstants.MAXBUFSIZE], BroadcastLogConstants.MAXBUFSIZE);
				t.receive(p);
				// ISO-8859-1 maps each byte to one character, so the text can be found in the raw
				// packet.
				assertTrue(new String(p.getData(), 0, p.getLength(), "ISO-8859-1").contains("relay me"));
			}
		}
	}
}
