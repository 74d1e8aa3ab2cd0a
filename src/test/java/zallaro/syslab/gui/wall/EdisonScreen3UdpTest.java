package zallaro.syslab.gui.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;
import org.w3c.dom.svg.SVGDocument;

import zallaro.syslab.gui.wall.displets.TagGroupDisplet;
import zallaro.syslab.gui.wall.displets.edison.EdisonScreen3Displet;
import zallaro.syslab.test.HeadlessScreen;

/**
 * A UDP packet to the EDISON screen 3 displet on 127.0.0.1 changes its drawing (headless;
 * loads media/Edison_Screen3.svg from the working directory).
 */
public class EdisonScreen3UdpTest {

	/**
	 * One headless screen shared by both tests.
	 */
	private static final SecondaryDisplay SCREEN = new HeadlessScreen("Screen 01", 800, 450);

	@Test(timeout = 20000)
	public void udpPacketSetsDayAndClock() throws Exception {
		EdisonScreen3Displet d = new EdisonScreen3Displet();
		d.setSize(800, 450);
		d.registerScreen(SCREEN);
		// What the window's validate does: gives the canvas its size, so the drawing is rendered.
		d.doLayout();
		try {
			// Waits for the document, a running update manager and the initial day name; the 20 s
			// timeout bounds the wait.
			while (d.document == null || d.manager == null || !d.manager.isRunning() || !"Monday".equals(text(d, "tspan3628"))) {
				Thread.sleep(50);
			}
			assertEquals("Day 1", text(d, "tspan4469"));

			// Marker 0xa5, command 0, day 2; t2 = 95400 s is Tuesday 02:30 (little endian at offset 7).
			byte[] p = new byte[31];
			p[0] = (byte) 0xa5;
			p[2] = 2;
			// 95400 = 86400 + 2·3600 + 30·60, one day and 2 h 30 min, stored as the bytes A8 74 01
			// 00.
			int t2 = 95400;
			for (int i = 0; i < 4; i++)
				p[7 + i] = (byte) (t2 >> (8 * i));
			try (DatagramSocket s = new DatagramSocket()) {
				// 59546 is the port the displet receives on.
				s.send(new DatagramPacket(p, p.length, InetAddress.getByName("127.0.0.1"), 59546));
			}
			// The day texts are asserted only after the clock shows the new time.
			while (!"02:30".equals(text(d, "tspan3630"))) {
				Thread.sleep(50);
			}
			assertEquals("Tuesday", text(d, "tspan3628"));
			assertEquals("Day 2", text(d, "tspan4469"));
			// EV control turns on from day 2: the "ON" text becomes green.
			assertEquals(true, attr(d, "tspan4481", "style").contains("fill:#00c524"));
		} finally {
			d.deregisterScreen(SCREEN);
			// Canvas processing is stopped and the canvas disposed, so its update thread ends.
			d.canvas.stopProcessing();
			d.canvas.dispose();
		}
	}

	/** The tag group displet draws when ten groups are announced (its layouts go up to nine). */
	@Test
	public void tagGroupDispletDrawsTenGroups() {
		TagGroupDisplet d = new TagGroupDisplet();
		d.setSize(800, 450);
		// The screen is set directly; painting works without registerScreen.
		d.myScreen = SCREEN;
		d.groupChange(new String[] {"g1", "g2", "g3", "g4", "g5", "g6", "g7", "g8", "g9", "g10"});
		BufferedImage img = new BufferedImage(800, 450, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setClip(0, 0, 800, 450);
		d.paint(g);
		g.dispose();
		int dark = 0;
		// Every pixel is counted. Over 1000 black pixels means the bubbles were drawn, and the
		// white corner shows the background.
		for (int x = 0; x < 800; x++)
			for (int y = 0; y < 450; y++)
				if (img.getRGB(x, y) == Color.black.getRGB())
					dark++;
		assertEquals(Color.white.getRGB(), img.getRGB(0, 0));
		assertTrue("the bubbles are drawn in black", dark > 1000);
	}

	/** Reads an element's text in the drawing's update thread. */
	private static String text(AbstractBatikDisplet d, String id) throws InterruptedException {
		final String[] rv = new String[1];
		final SVGDocument doc = d.document;
		// The DOM is read on the update thread, which owns it; invokeAndWait blocks until the read
		// is done.
		d.manager.getUpdateRunnableQueue().invokeAndWait(() -> rv[0] = doc.getElementById(id).getTextContent());
		return rv[0];
	}

	private static String attr(AbstractBatikDisplet d, String id, String name) throws InterruptedException {
		final String[] rv = new String[1];
		final SVGDocument doc = d.document;
		d.manager.getUpdateRunnableQueue().invokeAndWait(() -> rv[0] = doc.getElementById(id).getAttribute(name));
		return rv[0];
	}
}
