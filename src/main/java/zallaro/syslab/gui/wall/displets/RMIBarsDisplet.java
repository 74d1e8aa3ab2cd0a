/*
 * Shows six live measurement values as vertical bars around a centre line, each labelled with its
 * value and measurement name. A polling thread started in gainedFocus reads the measurement
 * assigned to each slot every 500 ms into instrvalues, and paintDisplet scales each bar by the
 * current type's scale. Slots are filled from the xargs of the display, through
 * setMeasurementName, and are all cleared whenever the selectlet changes the type.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.rmi.RemoteException;
import java.util.Arrays;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.DispletTest;
import zallaro.syslab.gui.wall.DispletWindowApp;
import zallaro.syslab.gui.wall.selectlets.RMIBarsSelectlet;
import zallaro.syslab.gui.wall.selectlets.RMIBarsSelectletStub;
import zallaro.syslab.gui.wall.selectlets.RMIBarsType;
import zallaro.syslab.labs.syslab.SyslabDataReaderManager;
import zallaro.syslab.model.MeasurementName;

/**
 * <b>RMIBarsDisplet</b> Displays live measurement values as bars.<br>
 */

public class RMIBarsDisplet extends AbstractDisplet implements ChangeListener,
		Runnable {

	public static final int NUM_SLOTS = 6;
	private static final long serialVersionUID = 1L;

	public static void main(String[] args) {
		// With no arguments the full window application starts; otherwise this class name is put
		// in front of the arguments and passed to the single-displet test runner.
		if (args.length == 0) {
			DispletWindowApp.main(args);
		} else {
			String[] newargs = new String[args.length + 1];
			newargs[0] = RMIBarsDisplet.class.getName();
			for (int i = 0; i < args.length; i++) {
				newargs[i + 1] = args[i];
			}
			DispletTest.main(newargs);
		}
	}

	private boolean running;

	private Thread myThread;
	/**
	 * Values read by the polling thread for each slot; NaN marks an empty slot, and for those no
	 * value text is drawn.
	 */
	private double[] instrvalues = new double[NUM_SLOTS];

	private RMIBarsType type = RMIBarsType.TYPES[0];

	/**
	 * Slot i holds the measurement shown in bar i; null leaves the bar empty.
	 */
	private MeasurementName[] slots = new MeasurementName[NUM_SLOTS];

	public RMIBarsDisplet() {
		myThread = null;

		RMIBarsSelectletStub sis = null;
		try {
			sis = new RMIBarsSelectletStub(this);
		} catch (RemoteException e) {
			// Unlike a checked RemoteException, the unchecked wrapper lets the constructor fail
			// without declaring a throws clause.
			throw new IllegalArgumentException(e);
		}
		mySelectlet = sis;
		running = false;
		sis.addChangeListener(this);
		Arrays.fill(instrvalues, 0);
	}

	@Override
	public void paintDisplet(Graphics2D g) {
		int screen_w = myScreen.getScreenWidth();
		int screen_h = myScreen.getScreenHeight();
		final Font _SMALLFONT = new Font("Arial", Font.BOLD, screen_w / 120);
		final Font _MEDIUMFONT = new Font("Arial", Font.BOLD, screen_w / 40);
		final Font _BIGFONT = new Font("Arial", Font.BOLD, screen_w / 22);
		int w = screen_w;
		int h = screen_h;
		int x = 0;
		int y = 0;
		g.setColor(Color.white);
		g.fillRect(x, y, w, h);
		g.setColor(Color.black);

		// The horizontal centre line is the zero level: positive bars rise above it and negative
		// ones hang below it.
		int n = y + h / 2;
		g.drawRect(x + 5, y + 10, w - 10, h - 20);
		g.drawLine(x + 5, n, x + w - 5, n);

		int sw = (w - 10) / NUM_SLOTS;
		int sh = h / 2 - 10;
		for (int i = 0; i < NUM_SLOTS; i++) {
			double r = instrvalues[i] / type.getScale();
			// Bar height as a fraction of half the frame: with h 600, sh is 290, so a value of 50
			// at scale 100 gives 145 pixels; NaN casts to 0 and draws no bar.
			int bh = (int) (r * sh);
			g.setColor(Color.RED);
			// A rectangle needs a positive height, so negative bars start at the centre line and
			// use -bh.
			g.fillRect(x + 8 + sw * i, (bh > 0) ? (n - bh) : n, sw - 6,
					(bh > 0) ? bh : -bh);
			g.setColor(Color.black);
			// XOR mode keeps the value text readable where it overlaps the red bar.
			g.setXORMode(Color.WHITE);
			g.setFont(_MEDIUMFONT);
			if (!Double.isNaN(instrvalues[i]))
				g.drawString(
						String.format("%.2f%s", instrvalues[i],
								type.getTypes()[0].getPhysicalUnit()),
						x + 15 + sw * i, n - 1);
			g.setPaintMode();
			g.setFont(_SMALLFONT);
			if (slots[i] != null) {
				int swi = g.getFontMetrics()
						.stringWidth(slots[i].toDottedString());
				g.drawString(slots[i].toDottedString(),
						x + sw * i + sw / 2 - swi / 2,
						y + h - (screen_w / 40));
			}
		}
		g.setFont(_BIGFONT);
		g.drawString(type.getName(), 20, screen_w / 22);
	}

	/** {@inheritDoc} */
	@Override
	public AbstractSelectletStub getSelectletStub() {
		return mySelectlet;
	}

	/** {@inheritDoc} */
	@Override
	public String getDispletName() {
		return "RMI bars";
	}

	/**
	 * {@inheritDoc}<br/>
	 * Needs to be called, whenever the selectlet state is changed.
	 */
	@Override
	public void stateChanged(ChangeEvent event) {
		type = ((RMIBarsType) event.getSource());
		// Measurement names chosen for the old type are cleared, so every bar shows empty until
		// slots are reassigned.
		Arrays.fill(slots, null);
	}

	@Override
	public String gainedFocus() {
		running = true;
		myThread = new Thread(this);
		myThread.start();

		if (this.xargs != null) {
			if (xargs.containsKey("type")) {
				// The "type" argument is an index into RMIBarsType.TYPES and "slot0" to "slot5"
				// carry dotted measurement names; a non-numeric type throws NumberFormatException.
				int typeIndex = Integer.parseInt(xargs.get("type"));
				type = RMIBarsType.TYPES[typeIndex];
			}
			for (int i = 0; i < NUM_SLOTS; i++) {
				if (xargs.containsKey("slot" + i)) {
					slots[i] = MeasurementName.fromDottedString(xargs.get("slot"
							+ i));
				}
			}
		}

		return mySelectlet.activate(myScreen);
	}

	@Override
	public void lostFocus() {
		running = false;
		myThread.interrupt();
		mySelectlet.deactivate();
	}

	@Override
	public void run() {
		// Init

		SyslabDataReaderManager drm = new SyslabDataReaderManager();
		// The reader manager is created and registered once per focus period, before polling
		// starts.
		drm.registerAllComponents();
		while (running) {

			// Update data poller
			for (int i = 0; i < NUM_SLOTS; i++) {
				MeasurementName slot = slots[i];
				if (slot != null) {
					// Each pass reads every slot and repaints every 500 ms until lostFocus clears
					// running or interrupts the sleep.
					instrvalues[i] = drm.getMeasurement(slot)
							.getMeasurement().value;
				} else {
					instrvalues[i] = Double.NaN;
				}
			}
			repaint();

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				running = false;
				break;
			}
		}
	}

	@Override
	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return RMIBarsSelectlet.class;
	}

	public void setMeasurementName(int col, MeasurementName name) {
		// col must be between 0 and NUM_SLOTS - 1; the polling thread picks up the new name on its
		// next pass.
		slots[col] = name;
	}
}
