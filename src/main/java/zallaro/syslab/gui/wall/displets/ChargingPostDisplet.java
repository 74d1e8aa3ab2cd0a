/*
 * Shows a charging post's status on a wall screen by polling an XML-RPC service from a background
 * thread every 500 ms. The thread starts in gainedFocus and stops in lostFocus. On each tick, run
 * calls recalculate, which moves a connection state machine one step: disconnected, connected,
 * logged in, got vehicle list, picked vehicle. Any failure sends it back to disconnected. Until a
 * vehicle is picked, paintDisplet draws a title and the status text; after that it draws the image
 * and message that match the backend's reported value.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.selectlets.ChargingPostSelectlet;

public class ChargingPostDisplet extends AbstractDisplet implements Runnable {
	private static final Logger log = LogManager.getLogger(ChargingPostDisplet.class);
	private static final long UPDATE_TIME = 500; // how often to update display, in ms

	/**
	 * Connection states stepped through by recalculate; they are separate from the CP_ codes,
	 * which are compared against the backend value held in ival.
	 */
	private static final int DISCONNECTED = 1;
	private static final int CONNECTED = 2;
	private static final int LOGGEDIN = 3;
	private static final int GOTVEHICLELIST = 4;
	private static final int PICKEDVEHICLE = 5;
	private static final int CP_STANDBY = 10;
	private static final int CP_IDENTIFICATION = 20;
	private static final int CP_INITNOTCONNECTED = 31;
	private static final int CP_INITCONNECTED = 32;
	private static final int CP_SAFETYGEP = 41;
	private static final int CP_SAFETYREADY = 42;
	private static final int CP_PAYMENTAUTO = 51;
	private static final int CP_PAYMENTMANUAL = 52;
	private static final int CP_CHARGING = 70;
	private static final int CP_COMPLETEDTERMUSER = 81;
	private static final int CP_COMPLETEDRECEIPT = 82;
	private static final int CP_ADDEDVALUE = 90;

	/**
	 * CP_STATES, CP_IMAGES, CP_COLORS, CP_MESSAGES and CP_ICONS are parallel arrays of 12 entries
	 * each: the index of ival in CP_STATES selects the entry in the others, so all must keep the
	 * same length and order.
	 */
	private static final int[] CP_STATES = { CP_STANDBY, CP_IDENTIFICATION, CP_INITNOTCONNECTED, CP_INITCONNECTED,
			CP_SAFETYGEP, CP_SAFETYREADY, CP_PAYMENTAUTO, CP_PAYMENTMANUAL, CP_CHARGING, CP_COMPLETEDTERMUSER,
			CP_COMPLETEDRECEIPT, CP_ADDEDVALUE };
	/**
	 * A null entry means no image is drawn for that state, e.g. index 0, CP_STANDBY.
	 */
	private static final String[] CP_IMAGES = { null, null, "cp31.png", "cp32.png", "cp41.png", "cp42.png", "cp51.png",
			null, "cp70.png", "cp81.png", "cp82.png", null };
	private static final Color[] CP_COLORS = { null, null, Color.decode("#FF0000"), Color.decode("#800000"),
			Color.decode("#000080"), Color.decode("#0000FF"), Color.decode("#008080"), null, Color.decode("#008000"),
			Color.decode("#808000"), Color.decode("#000000"), null };
	/**
	 * Built per instance by the constructor, one icon per CP_IMAGES entry, null where CP_IMAGES is
	 * null.
	 */
	private ImageIcon[] CP_ICONS;
	private static final String[] CP_MESSAGES = { null, null, "Not connected", "Plugged in", "Safety check", "Safety OK",
			"Ready to charge", null, "Charging", "Plug pulled", "Charging stopped", null };
	private boolean running;

	private Color statusColor = Color.black;
	private String statusString = "--- UNKNOWN ---";
	/**
	 * Volatile so the run loop sees lostFocus or gainedFocus replacing it; a thread whose
	 * reference no longer matches leaves its loop.
	 */
	private volatile Thread myThread;
	private int connState = DISCONNECTED; // current state
	XmlRpcClient xmlrpc;
	private String session;
	private String alias;
	private String evid;
	/**
	 * Last value from backend.getState; 0 until then, which matches no CP_STATES entry, so only
	 * the background is drawn.
	 */
	private int ival = 0;

	public ChargingPostDisplet() {
		CP_ICONS = new ImageIcon[CP_IMAGES.length];
		for (int i = 0; i < CP_IMAGES.length; i++) {
			if (CP_IMAGES[i] == null) {
				CP_ICONS[i] = null;
			} else {
				// The path is relative to the process working directory.
				CP_ICONS[i] = new ImageIcon("media/" + CP_IMAGES[i]);
			}
		}
	}

	@Override
	public void paintDisplet(Graphics2D g) {
		if (myScreen != null) {
			// Scales the clip area up to the screen size and moves its origin to 0,0, e.g. a
			// 1920-wide screen drawn into a 960-wide clip gives scale_w = 2.
			Rectangle drawArea = g.getClipBounds();
			int trueWidth = myScreen.getScreenWidth();
			int trueHeight = myScreen.getScreenHeight();
			int widthBefore = drawArea.width;
			int heightBefore = drawArea.height;
			double scale_w = ((double) trueWidth / (double) widthBefore);
			double scale_h = ((double) trueHeight / (double) heightBefore);

			g.setTransform(new AffineTransform(scale_w, 0, 0, scale_h, -drawArea.x, -drawArea.y));
			g.setPaint(Color.white);
			g.fill(new Rectangle2D.Double(0, 0, drawArea.getWidth(), drawArea.getHeight()));
			// Covers every state before a vehicle is picked.
			if (connState != PICKEDVEHICLE) {
				g.setColor(Color.black);
				paintCenterString(g, "Charging post status", 90, drawArea.getCenterX(), drawArea.getHeight() * 0.3);
				g.setColor(statusColor);
				paintCenterString(g, statusString, 90, drawArea.getCenterX(), drawArea.getHeight() * 0.6);
			} else {
				// Linear search that stops at the first match; an unknown ival leaves idx at -1
				// and nothing is drawn over the white fill.
				int idx = -1;
				for (int i = 0; idx == -1 && i < CP_STATES.length; i++)
					if (ival == CP_STATES[i])
						idx = i;
				if (idx != -1) {
					ImageIcon myImage = CP_ICONS[idx];
					if (myImage != null) {
						Image i = myImage.getImage();
						// paint the image nicely
						if (i != null) {
							double wi = i.getWidth(null);
							double he = i.getHeight(null);
							Rectangle r = g.getClipBounds();
							// Stretches the image to the full clip width and 85% of the clip
							// height, ignoring aspect ratio, so a band is left below it for the
							// message.
							double scx = r.getWidth() / wi;
							double scy = r.getHeight() * 0.85 / he;
							AffineTransform at = AffineTransform.getScaleInstance(scx, scy);
							g.drawImage(i, at, this);
						}
					}
					// some states have no message to show
					if (CP_MESSAGES[idx] != null) {
						g.setColor(CP_COLORS[idx]);
						// The y reference is past the clip height, e.g. 414 for a height of 400,
						// before paintCenterString subtracts half the text height.
						paintCenterString(g, CP_MESSAGES[idx], 90, drawArea.getCenterX(), drawArea.getHeight() * 1.035);
					}
				}
			}
		}
	}

	@Override
	public AbstractSelectletStub getSelectletStub() {
		return mySelectlet;
	}

	@Override
	public String getDispletName() {
		return "Charging post status";
	}

	@Override
	public String gainedFocus() {
		// Each focus gain starts a new thread; because run compares against myThread, any earlier
		// thread exits at its next loop check.
		myThread = new Thread(this);
		myThread.start();
		return null;
	}

	@Override
	public void lostFocus() {
		// Interrupting ends a sleep at once; nulling myThread also ends the loop if the thread is
		// busy in recalculate when the interrupt arrives.
		running = false;
		if (myThread != null) {
			myThread.interrupt();
			myThread = null;
		}
	}

	@Override
	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return ChargingPostSelectlet.class;
	}

	/**
	 * Centres horizontally on cx and shifts the baseline up by half the string height from cy.
	 */
	private void paintCenterString(Graphics2D g, String s, int fsize, double cx, double cy) {
		Font fo = new Font("Helvetica", Font.BOLD, fsize);
		g.setFont(fo);
		Rectangle2D nameBounds = fo.getStringBounds(s, g.getFontRenderContext());

		g.drawString(s, (int) (cx - nameBounds.getWidth() / 2.0), (int) (cy - nameBounds.getHeight() / 2.0));
	}

	@Override
	public void run() {
		running = true;
		// Uses the same monitor as recalculate, so this reset cannot interleave with a recalculate
		// still running on another thread, e.g. an earlier poll thread.
		synchronized (this) {
			connState = DISCONNECTED;
			xmlrpc = null;
		}
		while (running && myThread == Thread.currentThread()) {
			try {
				// Sleeps before the first step, and each tick makes at most one transition, so
				// from DISCONNECTED the fourth tick reaches PICKEDVEHICLE and the fifth makes the
				// first getState call.
				Thread.sleep(UPDATE_TIME);
				recalculate();
				repaint();
			} catch (InterruptedException e) {
				// Restores the interrupt flag that the caught exception cleared.
				Thread.currentThread().interrupt();
				running = false;
			}
		}
	}

	/**
	 * Each call performs one step for the current state and sets the status text that paintDisplet
	 * shows for it.
	 */
	private synchronized void recalculate() {
		switch (connState) {
		// Clears the session data and builds a fresh client; if the URL fails to parse, the state
		// stays DISCONNECTED and the next tick tries again.
		case DISCONNECTED:
			session = null;
			alias = null;
			evid = null;
			ival = 0;
			statusColor = Color.red;
			statusString = "DISCONNECTED";
			try {
				xmlrpc = new XmlRpcClient();
				XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
				config.setServerURL(new URL("http://chargingpost.example/api1.rem"));
				xmlrpc.setConfig(config);
				connState = CONNECTED;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
			break;
		case CONNECTED:
			statusColor = Color.blue;
			statusString = "CONNECTED";
			Vector<String> params = new Vector<String>();
			params.addElement("demouser");
			params.addElement("PASSWORD_PLACEHOLDER");
			try {
				// A nonzero status keeps the state at CONNECTED, so login is retried next tick;
				// the session string is stored either way.
				Map<?, ?> result = (Map<?, ?>) xmlrpc.execute("user.login", params);
				int err = ((Integer) result.get("status")).intValue();
				session = (String) result.get("str");
				if (err == 0)
					connState = LOGGEDIN;
			} catch (Exception e) {
				statusColor = Color.red;
				statusString = "DISCONNECTED";
				connState = DISCONNECTED;
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
			break;
		case LOGGEDIN:
			statusColor = Color.green;
			statusString = "LOGGED IN";
			params = new Vector<String>();
			params.addElement(session);
			try {
				Map<?, ?> result = (Map<?, ?>) xmlrpc.execute("user.getVehicles", params);
				int err = ((Integer) result.get("status")).intValue();
				int vc = ((Integer) result.get("count")).intValue();
				Object[] vehicles = (Object[]) result.get("vehicles");
				if (err != 0) {
					System.out.println("Error " + err);
					throw new Exception();
				}
				// Only the first vehicle is used; with zero vehicles the state stays LOGGEDIN and
				// the list is fetched again next tick.
				if (vc > 0) {
					Map<?, ?> h = (Map<?, ?>) vehicles[0];
					alias = (String) h.get("alias");
					evid = (String) h.get("id");
					connState = GOTVEHICLELIST;
				}
			} catch (Exception e) {
				statusColor = Color.red;
				statusString = "DISCONNECTED";
				connState = DISCONNECTED;
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
			break;
		case GOTVEHICLELIST:
			statusColor = Color.green;
			statusString = "Found '" + alias + "'";
			params = new Vector<String>();
			params.addElement(session);
			params.addElement(evid);
			try {
				Map<?, ?> result = (Map<?, ?>) xmlrpc.execute("user.setVehicle", params);
				int err = ((Integer) result.get("status")).intValue();
				if (err != 0) {
					System.out.println("Error " + err);
					throw new Exception();
				}
				connState = PICKEDVEHICLE;
			} catch (Exception e) {
				statusColor = Color.red;
				statusString = "DISCONNECTED";
				connState = DISCONNECTED;
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
			break;
		case PICKEDVEHICLE:
			statusColor = Color.green;
			statusString = "Selected '" + alias + "'";

			params = new Vector<String>();
			params.addElement(session);
			try {
				Map<?, ?> result = (Map<?, ?>) xmlrpc.execute("backend.getState", params);
				int err = ((Integer) result.get("status")).intValue();
				// ival is read before the status check, so an error reply still updates it until
				// the DISCONNECTED step resets it to 0.
				ival = ((Integer) result.get("iVal")).intValue();
				if (err != 0) {
					System.out.println("Error " + err);
					throw new Exception();
				}
				statusColor = Color.MAGENTA;
				statusString = "iVal=" + ival;
			} catch (Exception e) {
				statusColor = Color.red;
				statusString = "DISCONNECTED";
				connState = DISCONNECTED;
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
			break;
		}
	}
}
