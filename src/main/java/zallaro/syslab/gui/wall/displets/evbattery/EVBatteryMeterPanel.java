package zallaro.syslab.gui.wall.displets.evbattery;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import zallaro.syslab.gui.widgets.Gauge2;

/**
 * The frame that displays battery information, such as P DC, P AC and SoC.
 * 
 */
public class EVBatteryMeterPanel extends JPanel implements Runnable {
	/**
	 * Serializable variable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The repaint time.
	 * 
	 * The amount of time to wait before the frame is repainted.
	 */
	private static final long REPAINT_TIME = 2000L;
	/**
	 * The numeric gauge for power on the DC side.
	 */
	private final Gauge2 gaugePdc;
	/**
	 * The numeric gauge for power on the AC side.
	 */
	private final Gauge2 gaugePac;
	/**
	 * If the frame is active or not.
	 */
	private boolean isActive;

	/**
	 * Empty constructor.
	 */
	public EVBatteryMeterPanel() {
		// This uses a default size of 500 × 800 pixels.
		this(500, 800); // calls the main constructor with default values
	}

	/**
	 * Constructor with width and height parameters.
	 *
	 * @param width
	 *            the default width
	 * @param height
	 *            the default height
	 */
	public EVBatteryMeterPanel(int width, int height) {
		this(new Dimension(width, height)); // calls the main constructor
	}

	/**
	 * The constructor for the frame.
	 *
	 * @param dim
	 *            the dimension of the frame
	 */
	public EVBatteryMeterPanel(Dimension dim) {

		setPreferredSize(dim);
		// The horizontal gap is half of what is left after two gauges of 0.85·height. For 500 ×
		// 800 that is (500 − 1360) / 2 = −430, so the gap goes negative when the panel is narrower
		// than 1.7·height. The vertical gap for 800 is 120 px.
		setLayout(new FlowLayout(FlowLayout.CENTER,
				(int) ((dim.width - 1.7f * dim.height) / 2f),
				(int) (0.15f * dim.height)));
		setBackground(Color.WHITE);

		// The bands run red from −30 to −25, green from −25 to 25 and red from 25 to 30, and each
		// start/end pair must line up with the colour array.
		gaugePdc = new Gauge2(-30, 30, 8, 4, "P [kW]", Color.white,
				new float[] { -30, -25, 25 }, new float[] { -25, 25, 30 },
				new Color[] { Color.red, Color.green, Color.red });
		gaugePdc.setValue(0.0);
		// Each gauge is square at 0.85·height, for example 680 × 680 for a height of 800.
		gaugePdc.setPreferredSize(new Dimension((int) (0.85f * dim.height),
				(int) (0.85f * dim.height)));

		gaugePac = new Gauge2(-20, 20, 8, 4, "P [kW]", Color.white,
				new float[] { -20, -15, 15 }, new float[] { -15, 15, 20 },
				new Color[] { Color.red, Color.green, Color.red });
		gaugePac.setValue(0.0);
		gaugePac.setPreferredSize(new Dimension((int) (0.85f * dim.height),
				(int) (0.85f * dim.height)));

		isActive = false;

		add(gaugePdc);
		add(gaugePac);

		// This repaint loop never ends, and it only repaints while isActive is true.
		new Thread(this).start(); // starts the repaint loop
	}

	/**
	 * Sets the power gauge for the AC side.
	 *
	 * @param pac
	 *            the AC power
	 */
	public void setPac(double pac) {
		gaugePac.setValue(pac);
	}

	/**
	 * The setter for the DC side gauge.
	 *
	 * @param d
	 *            the DC power
	 */
	public void setPdc(double d) {
		gaugePdc.setValue(d);
	}

	/**
	 * Sets the size of the frame.
	 *
	 * @param dim
	 *            the dimension of the frame
	 */
	@Override
	public void setSize(Dimension dim) {
		super.setSize(dim);

		gaugePdc.setSize(new Dimension((int) (0.85f * dim.height), (int) (0.85f * dim.height)));
		gaugePac.setSize(new Dimension((int) (0.85f * dim.height), (int) (0.85f * dim.height)));
	}

	/**
	 * Painter method.
	 * 
	 * Adds the labels "DC Power" and "AC Power" to the frame.
	 *
	 * @param g the painter
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2d = (Graphics2D) g;
		// The layout uses the clip bounds rather than the panel size, so a partial repaint places
		// the labels relative to the dirty region.
		Rectangle bounds = g.getClipBounds();

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(Color.BLACK);
		// The font scales with width, for example 500 / 40 = 12 pt. A width under 40 gives size 0.
		Font font = new Font("Helvetica", Font.BOLD, bounds.width / 40);
		g2d.setFont(font);

		Rectangle2D nameBounds = font.getStringBounds("DC Power", g2d.getFontRenderContext());

		// This centres the label in the left half: (0.5·w − textWidth) / 2.
		g2d.drawString("DC Power", (int) ((bounds.width * 0.5f - nameBounds.getWidth()) / 2),
				(int) (1.5 * nameBounds.getHeight()));

		nameBounds = font.getStringBounds("AC Power", g2d.getFontRenderContext());
		// This centres the label in the right half: (1.5·w − textWidth) / 2 = 0.75·w − textWidth /
		// 2.
		g2d.drawString("AC Power", (int) ((bounds.width * 1.5f - nameBounds.getWidth()) / 2),
				(int) (1.5 * nameBounds.getHeight()));

		g2d.setStroke(new BasicStroke(3));
	}

	/**
	 * The setter for whether or not the frame is active.
	 *
	 * @param isActive  if the frame is active
	 */
	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Continuously repaints the frame.
	 */
	public void run() {
		while (true) {
			try {
				Thread.sleep(REPAINT_TIME);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			if (isActive)
				repaint();
		}

	}
}
