package zallaro.syslab.control.demo.edison;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.apache.batik.swing.JSVGCanvas;
import org.junit.Test;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.SecondaryDisplay;
import zallaro.syslab.gui.wall.displets.edison.EdisonScreen1Displet;
import zallaro.syslab.test.HeadlessScreen;

/**
 * The EDISON day ticker (a window; needs a display, e.g. Xvfb) steps through its data files,
 * one 5-minute slot a second, and the day-1 wall screen on 127.0.0.1:59544 plots them. The files
 * are the small ones under src/test/resources (fossil 1, 2, 3, ... kW); the EV battery host is
 * 127.0.0.1, where no battery answers, so only the UDP side runs. The day plots get the same packets.
 */
public class DayTickerGUITest {

	private static final SecondaryDisplay SCREEN = new HeadlessScreen("Screen 01", 800, 450);

	@Test(timeout = 20000)
	public void tickerSlotsArePlottedOnDayOneScreen() throws Exception {
		EdisonScreen1Displet screen = new EdisonScreen1Displet();
		screen.setSize(800, 450);
		screen.registerScreen(SCREEN);
		screen.doLayout();
		JSVGCanvas canvas = (JSVGCanvas) screen.getComponent(0);
		DayTickerGUI ticker = startTicker();
		try {
			while (canvas.getUpdateManager() == null || !canvas.getUpdateManager().isRunning())
				Thread.sleep(50);
			AbstractButton start = button(ticker.getContentPane(), "Start");
			SwingUtilities.invokeAndWait(start::doClick);
			// Fossil area: baseline y=605.07649, 11.30127 per kW, 5.555555 per slot. A start during
			// the ticker's 1 s sleep skips slot 0, so the first slot plotted is 1 or 2 kW high;
			// the next is 1 kW higher.
			String[] d;
			do {
				Thread.sleep(100);
				d = pathOf(canvas, "path3976").split(" ");
			} while (d.length < 5);
			assertEquals("605.07649", d[1].split(",")[1]);
			double first = -Double.parseDouble(d[2].split(",")[1]) / 11.30127;
			assertTrue(String.join(" ", d), Math.abs(first - 1) < 1e-9 || Math.abs(first - 2) < 1e-9);
			assertEquals("5.555555", d[3].split(",")[0]);
			assertEquals(-1.0, Double.parseDouble(d[3].split(",")[1]) / 11.30127, 1e-9);
		} finally {
			stop(ticker);
			deregister(screen);
			canvas.stopProcessing();
			canvas.dispose();
		}
	}

	/**
	 * The day-1 plot on the same port decodes the ticker's slots: fossil 1 or 2 kW first (as
	 * above), then 1 kW more; the load is a fifth of the 10 kW load file.
	 */
	@Test(timeout = 20000)
	public void tickerSlotsArePlottedOnDayPlot() throws Exception {
		Day1PlotDisplet plot = new Day1PlotDisplet();
		plot.registerScreen(SCREEN);
		DayTickerGUI ticker = startTicker();
		try {
			SwingUtilities.invokeAndWait(button(ticker.getContentPane(), "Start")::doClick);
			Field pv = Day1PlotDisplet.class.getDeclaredField("p_pv");
			Field load = Day1PlotDisplet.class.getDeclaredField("p_load");
			pv.setAccessible(true);
			load.setAccessible(true);
			@SuppressWarnings("unchecked")
			Vector<Double> pvs = (Vector<Double>) pv.get(plot);
			while (pvs.size() < 2)
				Thread.sleep(100);
			assertTrue(pvs.toString(), pvs.get(0) == 1.0 || pvs.get(0) == 2.0);
			assertEquals(pvs.get(0) + 1, pvs.get(1), 1e-9);
			assertEquals(2.0, ((Vector<?>) load.get(plot)).get(0));
		} finally {
			stop(ticker);
			deregister(plot);
		}
	}

	/**
	 * "Reset to day 1" clears the day-1 plot, so a second run is drawn from the left edge again
	 * (at most a slot already on its way when the button was pressed follows the reset).
	 */
	@Test(timeout = 20000)
	public void resetClearsDayPlot() throws Exception {
		Day1PlotDisplet plot = new Day1PlotDisplet();
		plot.registerScreen(SCREEN);
		DayTickerGUI ticker = startTicker();
		try {
			SwingUtilities.invokeAndWait(button(ticker.getContentPane(), "Start")::doClick);
			Field pv = Day1PlotDisplet.class.getDeclaredField("p_pv");
			pv.setAccessible(true);
			@SuppressWarnings("unchecked")
			Vector<Double> pvs = (Vector<Double>) pv.get(plot);
			while (pvs.size() < 3)
				Thread.sleep(100);
			SwingUtilities.invokeAndWait(button(ticker.getContentPane(), "Reset to day 1")::doClick);
			for (int i = 0; i < 20 && pvs.size() > 1; i++)
				Thread.sleep(100);
			assertTrue(pvs.toString(), pvs.size() <= 1);
		} finally {
			stop(ticker);
			deregister(plot);
		}
	}

	/**
	 * A screen opened while the ticker sends plots its slots, also when a slot comes before
	 * its drawing has loaded (the event thread, which sets the drawing's manager, is held 1.5 s).
	 */
	@Test(timeout = 20000)
	public void screenOpenedWhileTickerSendsPlots() throws Exception {
		DayTickerGUI ticker = startTicker();
		EdisonScreen1Displet screen = new EdisonScreen1Displet();
		try {
			SwingUtilities.invokeAndWait(button(ticker.getContentPane(), "Start")::doClick);
			SwingUtilities.invokeAndWait(() -> {
				screen.setSize(800, 450);
				screen.registerScreen(SCREEN);
				screen.doLayout();
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
				}
			});
			JSVGCanvas canvas = (JSVGCanvas) screen.getComponent(0);
			while (canvas.getUpdateManager() == null || pathOf(canvas, "path3976").split(" ").length < 4)
				Thread.sleep(100);
		} finally {
			stop(ticker);
			deregister(screen);
		}
	}

	/** Starts the ticker on the test's data files, with its EV battery host at 127.0.0.1; its window. */
	private static DayTickerGUI startTicker() throws Exception {
		System.setProperty("edison.workshop.dir", new File(DayTickerGUITest.class.getResource("fossil.csv").toURI()).getParent());
		System.setProperty("edison.ev.host", "127.0.0.1");
		DayTickerGUI.main(new String[0]);
		for (Frame f : Frame.getFrames())
			if (f instanceof DayTickerGUI && f.isDisplayable())
				return (DayTickerGUI) f;
		return null;
	}

	/** Stops the ticker as its Stop button does, ends its thread and closes its window. */
	private static void stop(DayTickerGUI ticker) throws Exception {
		SwingUtilities.invokeAndWait(button(ticker.getContentPane(), "Stop")::doClick);
		Field th = DayTickerGUI.class.getDeclaredField("myThread");
		th.setAccessible(true);
		((Thread) th.get(ticker)).interrupt();
		ticker.dispose();
	}

	/**
	 * Takes a displet off the screen and waits for its receive thread, as its socket's port is free
	 * for the next test's displet only once that thread has left receive.
	 */
	private static void deregister(AbstractDisplet displet) throws Exception {
		Field th = displet.getClass().getDeclaredField("th");
		th.setAccessible(true);
		Thread receiver = (Thread) th.get(displet);
		displet.deregisterScreen(SCREEN);
		if (receiver != null)
			receiver.join();
	}

	/** Reads a path's outline in the drawing's update thread. */
	private static String pathOf(JSVGCanvas canvas, String id) throws InterruptedException {
		final String[] rv = new String[1];
		canvas.getUpdateManager().getUpdateRunnableQueue()
				.invokeAndWait(() -> rv[0] = canvas.getSVGDocument().getElementById(id).getAttribute("d"));
		return rv[0];
	}

	private static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents())
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
		throw new AssertionError("no button " + text);
	}
}
