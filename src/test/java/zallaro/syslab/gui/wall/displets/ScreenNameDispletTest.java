/*
 * Paints a screen name displet into an off-screen image before and after it is given a screen, and
 * checks pixels: a uniform background first, then a light grey fill with many black text pixels.
 */
package zallaro.syslab.gui.wall.displets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

import zallaro.syslab.gui.wall.SecondaryDisplay;
import zallaro.syslab.test.HeadlessScreen;

/**
 * Displets without live data paint into an image (headless).
 */
public class ScreenNameDispletTest {

	/** Screen of 400x300 pixels named "Screen 07". */
	private static final SecondaryDisplay SCREEN = new HeadlessScreen("Screen 07", 400, 300);

	@Test
	public void screenNameDispletPaintsNameOnGrey() {
		ScreenNameDisplet d = new ScreenNameDisplet();
		d.setSize(400, 300);
		BufferedImage before = paint(d);
		// Not on a screen yet: nothing but the panel background.
		assertEquals(before.getRGB(5, 5), before.getRGB(200, 150));

		// Registering returns null here, and from then on the paint shows the screen.
		assertNull(d.registerScreen(SCREEN));
		BufferedImage img = paint(d);
		assertEquals(Color.lightGray.getRGB(), img.getRGB(5, 5));
		int dark = 0;
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 300; y++)
				if (img.getRGB(x, y) == Color.black.getRGB())
					dark++;
		assertTrue("the screen name is written in black", dark > 200);
		d.deregisterScreen(SCREEN);
	}

	/**
	 * The image matches the 400x300 screen size and clip, so every pixel counted above is painted
	 * by the displet.
	 */
	private static BufferedImage paint(ScreenNameDisplet d) {
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setClip(0, 0, 400, 300);
		d.paint(g);
		g.dispose();
		return img;
	}
}
