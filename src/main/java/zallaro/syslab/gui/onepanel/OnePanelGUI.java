package zallaro.syslab.gui.onepanel;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;

import zallaro.syslab.config.gui.OnePanelGUIConfig;

/**
 * 
 * <b>The OnePanelGUI class</b>
 * <p>
 * This GUI class represents a multi-part graphical user interface, which can
 * be used to display many process variables and their value in a compact way.
 * The layout of the GUI is largely created by the configuration file.
 * </p>
 *
 */
public class OnePanelGUI implements Runnable {
	private boolean running = true;
	private Vector<OnePanelAbstractGUI> panels;
	private Vector<JFrame> frames;
	
	/**
	 * Parses the configuration and starts one refresh thread that serves every panel and frame it
	 * yields.
	 */
	public OnePanelGUI(String config) {
		OnePanelGUIConfig gc = new OnePanelGUIConfig();
		gc.parseConfig(config);
		panels = gc.getPanels();
		frames = gc.getFrames();
		new Thread(this).start();
	}
	
	/**
	 * Every second, recalculates all panels first, then invalidates them, then repaints the
	 * frames, so each repaint sees fresh values. An interrupt ends the loop.
	 */
	public void run() {
		while (running) {
			// The panels are polled on the Swing event thread, so a poll never runs alongside a
			// click or a typed setpoint.
			boolean polled = OnePanelAbstractGUI.onEventThread(new Runnable() {
				public void run() {
					Enumeration<OnePanelAbstractGUI> en = panels.elements();
					while (en.hasMoreElements()) {
						en.nextElement().recalculate();
					}
				}
			});
			if (!polled) {
				running = false;
				break;
			}
			Enumeration<OnePanelAbstractGUI> en = panels.elements();
			while (en.hasMoreElements()) {
				en.nextElement().invalidate();
			}
			Enumeration<JFrame> fr = frames.elements();
			while (fr.hasMoreElements()) {
				fr.nextElement().repaint();
			}
			try {
				Thread.sleep(1000);
			} catch(InterruptedException e) {
				Thread.currentThread().interrupt();
				running = false;
			}
		}
	}
	
	public static void main(String args[]) {
		if (args.length != 1) {
			System.out.println("Usage: OnePanelGUI <configfile>");
			System.exit(0);
		}
		new OnePanelGUI(args[0]);
	}
}
