package zallaro.syslab.gui.widgets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;

import javax.swing.JPanel;

/**
 * Round dial with one or more needles. The scale runs from the minimum at the start angle to the
 * maximum at the end angle (degrees, counter-clockwise from 3 o'clock, so 225 to -45 sweeps
 * clockwise over the top). The rim is red below the yellow minimum, yellow up to the green
 * minimum, green up to the green maximum, yellow up to the yellow maximum and red above.
 */
@SuppressWarnings("serial")
public class Gauge extends JPanel {

	/**
	 * Colours repeat from the start when there are more than six needles, so the seventh needle is
	 * red again.
	 */
	private static final Color[] NEEDLE_COLORS = { Color.red, Color.blue, new Color(0, 140, 0), Color.magenta,
			Color.orange, Color.cyan };

	private final double max, min;
	private final double startDeg, endDeg;
	/** Number of labelled divisions of the scale. */
	private final int divisions;
	/** Number of small divisions of the whole scale. */
	private final int subdivisions;
	/** Decimals of the value readout. */
	private final int decimals;
	/** Minimum width in characters of the value readout. */
	private final int digits;
	private final String[] labels;
	private final double[] values;

	private double greenmin, greenmax, yellowmin, yellowmax;

	/**
	 * Dial with one needle.
	 * @param max Scale maximum.
	 * @param min Scale minimum.
	 * @param startDeg Angle of the minimum.
	 * @param endDeg Angle of the maximum.
	 * @param divisions Number of labelled divisions.
	 * @param subdivisions Number of small divisions of the whole scale.
	 * @param decimals Decimals of the value readout.
	 * @param digits Minimum width of the value readout.
	 * @param label Text on the dial, e.g. "P [kW]".
	 */
	public Gauge(double max, double min, double startDeg, double endDeg, int divisions, int subdivisions,
			int decimals, int digits, String label) {
		this(max, min, startDeg, endDeg, divisions, subdivisions, decimals, digits, 1, new String[] { label });
	}

	/**
	 * Dial with several needles, one per label.
	 * @param needles Number of needles.
	 * @param labels Text for each needle.
	 */
	public Gauge(double max, double min, double startDeg, double endDeg, int divisions, int subdivisions,
			int decimals, int digits, int needles, String[] labels) {
		this.max = max;
		this.min = min;
		this.startDeg = startDeg;
		this.endDeg = endDeg;
		// At least one division, so the label step and the "% divisions" test never divide by
		// zero; 0 becomes 1.
		this.divisions = Math.max(1, divisions);
		this.subdivisions = subdivisions;
		this.decimals = decimals;
		this.digits = digits;
		this.labels = labels;
		this.values = new double[needles];
		// Without zones the whole rim is green.
		greenmin = yellowmin = min;
		greenmax = yellowmax = max;
		setBackground(Color.white);
	}

	public void setValue(double value) {
		setValue(value, 0);
	}

	/**
	 * @param value New value.
	 * @param needle Index of the needle.
	 */
	public void setValue(double value, int needle) {
		// needle must be below the needle count given to the constructor, otherwise the array
		// access throws.
		values[needle] = value;
		repaint();
	}

	public void setGreenminvalue(double v) {
		greenmin = v;
		repaint();
	}

	public void setGreenmaxvalue(double v) {
		greenmax = v;
		repaint();
	}

	public void setYellowminvalue(double v) {
		yellowmin = v;
		repaint();
	}

	public void setYellowmaxvalue(double v) {
		yellowmax = v;
		repaint();
	}

	/**
	 * @return Angle in degrees of the given value, clamped to the scale.
	 */
	private double angle(double v) {
		// With min 0, max 100, start 225 and end -45, the value 50 gives f 0.5 and angle 90
		// (straight up). The value 150 is clamped to -45.
		double f = (v - min) / (max - min);
		f = Math.max(0, Math.min(1, f));
		return startDeg + f * (endDeg - startDeg);
	}

	@Override
	protected void paintComponent(Graphics g0) {
		super.paintComponent(g0);
		Graphics2D g = (Graphics2D) g0.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Leaves a 4 px margin. Panels of 14 px or less on the short side show only the
		// background.
		int size = Math.min(getWidth(), getHeight()) - 4;
		if (size <= 10) {
			g.dispose();
			return;
		}
		double r = size / 2.0;
		double cx = getWidth() / 2.0, cy = getHeight() / 2.0;

		// Coloured rim
		double rr = r * 0.9;
		// The rim stroke is centred on 0.9r, so it covers 0.85r to 0.95r, just outside the ticks.
		float rimWidth = (float) (r * 0.1);
		g.setStroke(new BasicStroke(rimWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
		drawZone(g, cx, cy, rr, min, yellowmin, Color.red);
		drawZone(g, cx, cy, rr, yellowmin, greenmin, Color.yellow);
		drawZone(g, cx, cy, rr, greenmin, greenmax, Color.green);
		drawZone(g, cx, cy, rr, greenmax, yellowmax, Color.yellow);
		drawZone(g, cx, cy, rr, yellowmax, max, Color.red);

		// Ticks and scale labels
		g.setColor(Color.black);
		g.setStroke(new BasicStroke(1f));
		int fontSize = Math.max(8, (int) (r / 8));
		g.setFont(new Font("SansSerif", Font.PLAIN, fontSize));
		FontMetrics fm = g.getFontMetrics();
		// The subdivisions > 0 test keeps a zero or negative count from dividing by zero; no small
		// ticks are drawn then.
		for (int i = 0; i <= subdivisions && subdivisions > 0; i++) {
			double a = Math.toRadians(angle(min + (max - min) * i / subdivisions));
			g.draw(ray(cx, cy, a, r * 0.8, r * 0.85));
		}
		for (int i = 0; i <= divisions; i++) {
			double v = min + (max - min) * i / divisions;
			double a = Math.toRadians(angle(v));
			g.draw(ray(cx, cy, a, r * 0.75, r * 0.85));
			// Labels are whole numbers only if the range splits evenly: 0..100 in 5 gives 0, 20,
			// ..., 100, while 0..100 in 3 gives 33.3.
			String s = String.format((max - min) % divisions == 0 ? "%.0f" : "%.1f", v);
			double tx = cx + Math.cos(a) * r * 0.62 - fm.stringWidth(s) / 2.0;
			// Screen y grows downward, hence the minus. Adding half the ascent centres the text
			// vertically on the point.
			double ty = cy - Math.sin(a) * r * 0.62 + fm.getAscent() / 2.0;
			g.drawString(s, (float) tx, (float) ty);
		}

		// Labels and value readouts, one line per needle
		for (int n = 0; n < values.length; n++) {
			// A single readout is black. With several needles each readout line takes its needle's
			// colour.
			g.setColor(values.length > 1 ? NEEDLE_COLORS[n % NEEDLE_COLORS.length] : Color.black);
			// A needle without a label gets an empty one. digits 6 and decimals 1 give "%6.1f", so
			// 12.34 reads "  12.3".
			String text = (n < labels.length ? labels[n] : "") + " " + String.format("%" + digits + "." + decimals + "f", values[n]);
			float ty = (float) (cy + r * 0.35 + n * fm.getHeight());
			g.drawString(text, (float) (cx - fm.stringWidth(text) / 2.0), ty);
		}

		// Needles
		for (int n = 0; n < values.length; n++) {
			g.setColor(NEEDLE_COLORS[n % NEEDLE_COLORS.length]);
			g.setStroke(new BasicStroke((float) Math.max(2, r / 40), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			g.draw(ray(cx, cy, Math.toRadians(angle(values[n])), 0, r * 0.8));
		}
		g.setColor(Color.darkGray);
		// The hub is drawn last so it covers where the needles meet.
		g.fill(new Arc2D.Double(cx - r * 0.05, cy - r * 0.05, r * 0.1, r * 0.1, 0, 360, Arc2D.CHORD));
		g.dispose();
	}

	private void drawZone(Graphics2D g, double cx, double cy, double rr, double from, double to, Color c) {
		if (to <= from) {
			return;
		}
		double a0 = angle(from), a1 = angle(to);
		g.setColor(c);
		// On a clockwise scale a1 - a0 is negative, and Arc2D then draws the arc clockwise from
		// a0.
		g.draw(new Arc2D.Double(cx - rr, cy - rr, 2 * rr, 2 * rr, a0, a1 - a0, Arc2D.OPEN));
	}

	/**
	 * a is in radians, counter-clockwise; the y terms are negated because screen y points down.
	 */
	private static Line2D ray(double cx, double cy, double a, double r0, double r1) {
		return new Line2D.Double(cx + Math.cos(a) * r0, cy - Math.sin(a) * r0, cx + Math.cos(a) * r1,
				cy - Math.sin(a) * r1);
	}
}
