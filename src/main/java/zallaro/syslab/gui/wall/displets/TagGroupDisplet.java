/*
 * Draws one labelled bubble per tag group, listing the unit names in that group in per-unit
 * colours. gainedFocus starts a background thread and a TagGroupListener; the thread first builds
 * GROUPS from the static TAGS table, then every second calls recalculate and repaint. groupChange
 * and memberChange edit the same GROUPS table that paintDisplet enumerates, while initialise
 * replaces it wholesale. lostFocus stops the thread and listener, and it relies on gainedFocus
 * having run first because it uses myThread directly.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.displets.taggroup.TagChangeListener;
import zallaro.syslab.gui.wall.displets.taggroup.TagGroupListener;
import zallaro.syslab.gui.wall.selectlets.TagGroupSelectlet;
import zallaro.syslab.gui.widgets.TextStroke;

/**
 * Displays groups of units tagged with the same label. The groups and their
 * members are updated through group and member change notifications.
 */
public class TagGroupDisplet extends AbstractDisplet implements Runnable, TagChangeListener {

	/**
	 * Index i here lines up with UNITCOLS[i] and TAGS[i].
	 */
	private static final String[] NODENAMES = 
			new String[]{"PV 1", "PV 2", "PV 3", "Houses F", "Houses D", "Houses B", "Substn1", "Substn2", "Substn3"};
	private static final Color[] UNITCOLS;
	static {
		// Sized from NODENAMES so that a unit's colour shares its index.
		UNITCOLS = new Color[NODENAMES.length];
		UNITCOLS[0] = Color.decode("#008080"); // pv1
		UNITCOLS[1] = Color.decode("#00FF00"); // pv2
		UNITCOLS[2] = Color.decode("#FF0000"); // pv3
		UNITCOLS[3] = Color.decode("#800080"); // houses f
		UNITCOLS[4] = Color.decode("#808000"); // houses d
		UNITCOLS[5] = Color.decode("#800000"); // houses b
		UNITCOLS[6] = Color.decode("#0000FF"); // substn1
		UNITCOLS[7] = Color.decode("#000000"); // substn2
		UNITCOLS[8] = Color.decode("#FF00FF"); // substn3
	}
	/**
	 * Row i lists the tags of NODENAMES[i], and initialise inverts this into tag to units. For
	 * example, "PV" collects PV 1, PV 2 and PV 3. The nine distinct tags fill exactly the largest
	 * LAYOUT row.
	 */
	private static final String[][] TAGS = 
			new String[][]{
		{"Substn1", "PV", "P-ctrl", "Q-ctrl"},
		{"Substn2", "PV", "P-ctrl", "Q-ctrl"},
		{"Substn3", "PV", "P-ctrl", "Q-ctrl"},
		{"Substn3", "Load", "P-ctrl"},
		{"Substn2", "Load", "P-ctrl"},
		{"Substn1", "Load", "P-ctrl"},
		{"Substn1", "Sub lead"},
		{"Substn2", "Sub lead", "Global lead"},
		{"Substn3", "Sub lead"},
	};
	// bubble centres as fractions of width and height, indexed by number of groups - 1
	private static final double[][][] LAYOUT = 
		new double[][][]{
			new double[][]{new double[]{0.5, 0.5}},
			new double[][]{new double[]{0.25, 0.5}, new double[]{0.75, 0.5}},
			new double[][]{new double[]{0.25, 0.7}, new double[]{0.5, 0.25}, new double[]{0.75, 0.7}},
			new double[][]{new double[]{0.3, 0.25}, new double[]{0.3, 0.7}, new double[]{0.7, 0.25}, new double[]{0.7, 0.7}},
			new double[][]{new double[]{0.2, 0.25}, new double[]{0.2, 0.7}, new double[]{0.5, 0.475},
				new double[]{0.8, 0.25}, new double[]{0.8, 0.7}},
			new double[][]{new double[]{0.18, 0.25}, new double[]{0.18, 0.7}, new double[]{0.5, 0.25},
				new double[]{0.5, 0.7}, new double[]{0.82, 0.25}, new double[]{0.82, 0.7}},
			new double[][]{new double[]{0.125, 0.25}, new double[]{0.375, 0.25}, new double[]{0.625, 0.25},
				new double[]{0.875, 0.25}, new double[]{0.25, 0.75}, new double[]{0.5, 0.75},
				new double[]{0.75, 0.75}},
			new double[][]{new double[]{0.125, 0.25}, new double[]{0.375, 0.25}, new double[]{0.625, 0.25},
				new double[]{0.875, 0.25}, new double[]{0.125, 0.75}, new double[]{0.375, 0.75},
				new double[]{0.625, 0.75}, new double[]{0.875, 0.75}},
			new double[][]{new double[]{0.11, 0.25}, new double[]{0.325, 0.25}, new double[]{0.675, 0.25},
				new double[]{0.89, 0.25}, new double[]{0.11, 0.75}, new double[]{0.325, 0.75},
				new double[]{0.675, 0.75}, new double[]{0.89, 0.75}, new double[]{0.5, 0.5}}
		};
	
	// keys: group names
	// values: unit names
	private Hashtable<String, Vector<String>> GROUPS = new Hashtable<String, Vector<String>>();

	/**
	 * Set by run and cleared by lostFocus or an interrupt, which ends the polling loop.
	 */
	private boolean running;
	private Thread myThread;

	private TagGroupListener lis;

	@Override
	public void run() {
		running = true;
		initialise();
		while (running) {
			try {
				Thread.sleep(1000);
				recalculate();
				repaint();
			}
			catch (InterruptedException ie) {
				// Restores the interrupt status that the caught exception cleared, then leaves the
				// loop.
				Thread.currentThread().interrupt();
				running = false;
				break;
			}
		}
	}

	private void initialise() {
		// Built in a local table and assigned in one step, so paintDisplet never enumerates a
		// half-filled map.
		Hashtable<String, Vector<String>> groups = new Hashtable<String, Vector<String>>();
		for (int i = 0; i < TAGS.length; i++) {
			String[] nodeTags = TAGS[i];
			for (int j = 0; j < nodeTags.length; j++) {
				String tag = nodeTags[j];
				if (groups.containsKey(tag)) {
					groups.get(tag).add(NODENAMES[i]);
				}
				else {
					Vector<String> v = new Vector<String>();
					v.add(NODENAMES[i]);
					groups.put(tag, v);
				}
			}
		}
		// Replaces any groups that groupChange added before this thread got here.
		GROUPS = groups;
		System.out.println(GROUPS.size());
	}

	private void recalculate() {
	}

	@Override
	public void paintDisplet(Graphics2D g) {
		if (super.myScreen != null) {
			// The clip is treated as the drawing area in displet units, and the transform scales
			// it up to the true screen size. For example, a 960-wide clip on a 1920-wide screen
			// gives scale_w 2.
			Rectangle drawArea = g.getClipBounds();
			int trueWidth = super.myScreen.getScreenWidth();
			int trueHeight = super.myScreen.getScreenHeight();
			int widthBefore = drawArea.width;
			int heightBefore = drawArea.height;
			double scale_w = trueWidth/(double)widthBefore;
			double scale_h = trueHeight/(double)heightBefore;
			g.setTransform(new AffineTransform(scale_w,0,0,scale_h,-drawArea.x,-drawArea.y));		
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);	

			g.setPaint(Color.white);
			// Filled in clip-sized coordinates, which the transform above stretches over the whole
			// screen.
			g.fill(new Rectangle2D.Double(0,0, drawArea.getWidth(), drawArea.getHeight()));
			
			if (!GROUPS.isEmpty()) {
				// DIAMETER is topmost circle diameter -- nothing else can be bigger for this mosaic to stay uncluttered!
				final double DIAMETER = drawArea.getHeight() * 0.35;
				// The font size scales with the bubble. A 800-high area gives DIAMETER 280 and a
				// 35-point font.
				final Font fo = new Font("Helvetica", Font.BOLD, Math.round((float)DIAMETER/8f));
				
				// LAYOUT has rows for 1 to 9 groups only, so beyond 9 groups only the first 9
				// are drawn. Hashtable key order is not stable, so which group lands in which slot
				// can change.
				final double[][] layout = LAYOUT[Math.min(GROUPS.size(), LAYOUT.length) - 1];
				Enumeration<String> en = GROUPS.keys();
				int i = 0;
				while (en.hasMoreElements() && i < layout.length) {
					String groupName = en.nextElement();
					g.setFont(fo);
					g.setPaint(Color.black);
					Vector<String> unitList = GROUPS.get(groupName);
					String[] units = new String[unitList.size()];
					units = unitList.toArray(units);
					// Colours are matched by name, and a unit name missing from NODENAMES leaves
					// its slot null.
					Color[] unitcols = new Color[unitList.size()];
					for (int j = 0; j < NODENAMES.length; j++) {
						for (int m = 0; m < units.length; m++) {
							if (NODENAMES[j].equals(units[m])) {
								unitcols[m] = UNITCOLS[j];
							}
						}
					}
					// The bubble centre is the layout fraction times the clip width and height.
					drawBubble(g, layout[i][0] * drawArea.getWidth(), layout[i][1] * drawArea.getHeight(),
							groupName, fo, DIAMETER, units, unitcols);
					i++;
				}
			}
		}
	}
	
	/**
	 * Lays the group label along the circle using TextStroke, then draws a thick arc over the rest
	 * of the circumference. It then lists the units upright in the centre. frac is the label width
	 * over the circumference, and the rotation puts the label on the upper part of the circle. For
	 * example, frac 0.25 gives extent 270, so the arc starts at 5° and spans 260°, leaving 5° gaps
	 * beside the label. An extent under 10° draws a zero-length arc.
	 */
	private void drawBubble(Graphics2D g, double x, double y, String lname, Font fo, double DIAMETER, String[] units, Color[] unitCols) {
		TextStroke strk = new TextStroke(lname, fo, false, false);
		Rectangle2D lbounds = fo.getStringBounds(lname, g.getFontRenderContext());
		double frac = lbounds.getWidth() / (DIAMETER * Math.PI);
		AffineTransform saveXform = g.getTransform();
		AffineTransform rotXform = AffineTransform.getTranslateInstance(x, y);
		rotXform.rotate(Math.PI * (1.5 - frac));
		g.transform(rotXform);
		Ellipse2D inner = new Ellipse2D.Double(-DIAMETER/2, -DIAMETER/2, DIAMETER, DIAMETER);
		Shape ps = strk.createStrokedShape(inner);
		g.fill(ps);
		double extent = 360 * (1 - frac);
		g.setStroke(new BasicStroke(10f));
		Shape ck = new Arc2D.Double(-DIAMETER/2 - 5, -DIAMETER/2 - 5, DIAMETER + 10, DIAMETER + 10, 
				(extent < 10) ? 0 : 5, (extent < 10) ? 0 : extent - 10, Arc2D.OPEN);
		g.draw(ck);
		// Unit names use three quarters of the label font size.
		Font f2 = fo.deriveFont(fo.getSize2D() * 0.75f);
		g.setFont(f2);
		// Resets to translation only, so the unit names are not rotated with the label.
		g.setTransform(saveXform);
		rotXform = AffineTransform.getTranslateInstance(x, y);
		g.transform(rotXform);
		double f2h = g.getFontMetrics().getHeight();
		for (int i = 0; i < units.length; i++) {
			g.setColor(unitCols[i]);
			Rectangle2D ubounds = f2.getStringBounds(units[i], g.getFontRenderContext());
			// Lines are centred horizontally and stacked one font height apart from -n·h/3. With 3
			// units and h 20, the baselines fall at -20, 0 and 20.
			g.drawString(units[i], (float)(-ubounds.getWidth()/2), 
					(float)(-(units.length*f2h/3) + (i * f2h)));
		}
		g.setTransform(saveXform);
	}

	@Override
	public AbstractSelectletStub getSelectletStub() {
		return super.mySelectlet;
	}

	@Override
	public String getDispletName() {
		return "Tag groups";
	}

	@Override
	public String gainedFocus() {
		// A new thread is created on each focus gain, since a finished Thread cannot be restarted.
		myThread = new Thread(this);
		myThread.start();
		// Receives this displet as the TagChangeListener for group and member updates.
		lis = new TagGroupListener(this);
		return null;
	}

	@Override
	public void lostFocus() {
		// Clears the flag and interrupts the thread, so it wakes from its one-second sleep and
		// stops.
		running = false;
		myThread.interrupt();
		myThread = null;
		if (lis != null) {
			lis.stop();
		}
		lis = null;
	}

	@Override
	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return TagGroupSelectlet.class;
	}

	@Override
	public void groupChange(String[] groups) {
		// Groups named in the list but not yet known are added empty, and their members arrive
		// later through memberChange. Known groups missing from the list are removed.
		for (int i = 0; i < groups.length; i++) {
			if (!GROUPS.containsKey(groups[i])) {
				Vector<String> v = new Vector<String>();
				GROUPS.put(groups[i], v);
			}
		}
		Enumeration<String> en = GROUPS.keys();
		while (en.hasMoreElements()) {
			String key = en.nextElement();
			boolean found = false;
			for (int i = 0; !found && i < groups.length; i++) {
				if (groups[i].equals(key)) {
					found = true;
				}
			}
			if (!found) {
				GROUPS.remove(key);
			}
		}
	}

	@Override
	public void memberChange(String group, String[] members) {
		// Updates for unknown groups are dropped, so a group must first arrive through
		// groupChange. Existing members are replaced, not merged.
		if (GROUPS.containsKey(group)) {
			Vector<String> v = GROUPS.get(group);
			v.clear();
			for (int i = 0; i < members.length; i++) {
				v.add(members[i]);
			}
		}
	}
	
	

}
