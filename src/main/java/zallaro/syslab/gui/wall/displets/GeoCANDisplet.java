package zallaro.syslab.gui.wall.displets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.displets.geocan.CANChangeListener;
import zallaro.syslab.gui.wall.displets.geocan.CANVisListener;
import zallaro.syslab.gui.wall.selectlets.GeoCANSelectlet;
import zallaro.syslab.gui.wall.selectlets.GeoCANSelectletStub;

/**
 * Shows the nodes in a normalised, shared map view.
 * 
 */
public class GeoCANDisplet extends AbstractDisplet implements
		CANChangeListener, ActionListener {

	private static final Logger log = LogManager.getLogger(GeoCANDisplet.class);
	
	/**
	 * The fills are given alpha 50 below, so overlapping node rectangles stay visible.
	 */
	private static final Color RCOLS[] = { Color.red, Color.blue, Color.green,
			Color.orange, Color.cyan, Color.black, Color.magenta, Color.yellow,
			Color.pink };

	private CANVisListener cvl; // Listener for CAN changes

	private Hashtable<String, Rectangle2D.Double> nodes;

	public GeoCANDisplet() {
		cvl = null;
		nodes = new Hashtable<String, Rectangle2D.Double>();
		GeoCANSelectletStub gcss = null;
		try {
			gcss = new GeoCANSelectletStub();
		} catch (RemoteException e1) {
			System.out
					.println("GeoCANDisplet: Could not initialise selectlet stub.");
			e1.printStackTrace();
			log.error(e1.getMessage(), e1);
			// Without a stub the displet cannot work, so the whole program exits here.
			System.exit(1);
		}
		mySelectlet = gcss;

		gcss.addActionListener(this);
	}

	/**
	 * Draws the displet on the wall.
	 */
	public void paintDisplet(Graphics2D g) {
		if (myScreen == null)
			return;

		// Set up acceptable text rendering quality
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		// ...and pure (scalable) strokes for intelligent stroke scaling
		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
				RenderingHints.VALUE_STROKE_PURE);

		g.setColor(Color.white);

		Rectangle drawArea = g.getClipBounds();

		// What is the physical pixel dimensions of the display?
		int trueWidth = myScreen.getScreenWidth();
		int trueHeight = myScreen.getScreenHeight();

		// What is the claimed pixel dimensions of the desired drawing area?
		int widthBefore = drawArea.width;
		int heightBefore = drawArea.height;

		// Scale the drawing area up to the physical size of the display
		double scale_w = trueWidth / (double) widthBefore;
		double scale_h = trueHeight / (double) heightBefore;
		Rectangle cb = drawArea;
		// The clip bounds are scaled up to the physical screen size. The clip origin is shifted to
		// zero before scaling.
		g.transform(new AffineTransform(scale_w, 0, 0, scale_h,
				-drawArea.x, -drawArea.y));

		// Set up initial font
		Font fo = new Font("Lucida Sans", Font.PLAIN, 1);
		g.setFont(fo);

		// Initial normalised transformation
		AffineTransform gt = AffineTransform
				.getScaleInstance(cb.width, cb.height);
		// After this, 0 to 1 covers the clip area in each axis. Node rectangles and strokes use
		// these units.
		g.transform(gt);

		// From this point, all units are between 0 and 1.

		// Normalised stroke
		g.setStroke(new BasicStroke(0.005f));		

		// Draw background
		g.setColor(Color.white);
		Rectangle2D.Double r = new Rectangle2D.Double(0.0, 0.0, 1.0, 1.0);
		g.fill(r);

		g.setColor(Color.black);
		g.draw(r);

		Color bg = null;
		Color fg = new Color(0, 0, 0);
		int colctr = 0;

		Enumeration<String> en = nodes.keys();
		while (en.hasMoreElements()) {
			String s1 = en.nextElement();
			Rectangle2D.Double r1 = nodes.get(s1);
			// Cycle through the colours, made translucent
			bg = new Color(RCOLS[colctr].getRed(), RCOLS[colctr].getGreen(),
					RCOLS[colctr].getBlue(), 50);
			// The colours follow Hashtable order, which is not fixed, so a node's colour can
			// change as nodes come and go.
			colctr++;
			if (colctr == RCOLS.length)
				colctr = 0;

			// The counter advances even for a null rectangle, so the colours stay in step with the
			// key order.
			if (r1 == null)
				continue;
			g.setColor(bg);
			g.fill(r1);
			g.setColor(fg);
			g.draw(r1);

			// Draw the node name, scaled to fill its rectangle
			FontRenderContext frc = g.getFontRenderContext();
			float sw =
			(float) fo.getStringBounds(s1, frc).getWidth();
			LineMetrics lm = fo.getLineMetrics(s1, frc);

			float sh = lm.getAscent() + lm.getDescent();

			double xScale = r1.width / sw;
			double yScale = r1.height / sh;

			// Centre horizontally
			double x = r1.x + xScale * (r1.width - xScale * sw) / 2.0;
			// Bottom aligned
			double y = r1.getMaxY() - yScale * lm.getDescent();

			// Font transform placing and scaling the label
			AffineTransform at = AffineTransform.getTranslateInstance(x, y);
			at.scale(xScale, yScale);

			g.setFont(fo.deriveFont(at));
			g.drawString(s1, 0, 0);
		}
	}

	/**
	 * Removes a node from the local hashtable.
	 */
	public void nodeLeft(String name) {
		nodes.remove(name);
		recalculate();
		repaint();
	}

	/**
	 * Moves a node in the local hashtable.
	 */
	public void nodeMoved(String name, Rectangle2D.Double pos) {
		// A null position is ignored, since a Hashtable cannot store null values.
		if (pos == null)
			return;

		nodes.put(name, pos);

		recalculate();
		repaint();
	}

	/**
	 * Hook for recomputing derived data; does nothing yet.
	 */
	private void recalculate() {
	}

	public AbstractSelectletStub getSelectletStub() {
		return mySelectlet;
	}

	public String getDispletName() {
		return "GeoCAN";
	}

	public String gainedFocus() {
		try {
			cvl = new CANVisListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		// If the listener failed to start, cvl stays null and lostFocus will throw on cvl.stop().
		return this.mySelectlet.activate(myScreen);
	}

	/**
	 * Stop the CAN event listener and remove the local selectlet.
	 */
	public void lostFocus() {
		cvl.stop();
		cvl = null;
		this.mySelectlet.deactivate();
	}

	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return GeoCANSelectlet.class;
	}

	/**
	 * Clears all nodes when the selectlet fires an action.
	 */
	public void actionPerformed(ActionEvent e) {
		nodes.clear();
		recalculate();
		repaint();
	}
}
