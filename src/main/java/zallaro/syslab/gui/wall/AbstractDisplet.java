package zallaro.syslab.gui.wall;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Base class of the displets: panels shown full screen on a {@link SecondaryDisplay} of the
 * monitor wall. A displet draws itself in {@link #paintDisplet(Graphics2D)} (or holds child
 * components) and names the {@link AbstractSelectlet} class which controls it from the master
 * through the displet's {@link AbstractSelectletStub}.
 */
@SuppressWarnings("serial")
public abstract class AbstractDisplet extends JPanel {

	/** Screen showing this displet; null while the displet is not shown. */
	protected SecondaryDisplay myScreen = null;
	/** Remote stub the selectlet talks to; null for displets without one. */
	protected AbstractSelectletStub mySelectlet = null;
	/** Extra arguments (key=value) given on the command line, e.g. host, substn, instr, title. */
	protected Map<String, String> xargs = new HashMap<String, String>();

	public AbstractDisplet() {
		super();
	}

	/**
	 * Shows this displet on the given screen.
	 * @param screen Screen now holding the displet.
	 * @return The RMI name of the displet's selectlet stub, or null if it has none.
	 */
	public String registerScreen(SecondaryDisplay screen) {
		// Set before gainedFocus, which relies on myScreen being set.
		myScreen = screen;
		return gainedFocus();
	}

	/**
	 * Removes this displet from the given screen.
	 * @param screen Screen that held the displet.
	 */
	public void deregisterScreen(SecondaryDisplay screen) {
		lostFocus();
	}

	/**
	 * Paints the background and then the displet, clipped to the panel.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		// Paints the background before the displet draws over it.
		super.paintComponent(g);
		// Works on a copy so that clips and transforms set by paintDisplet do not carry over to
		// Swing's Graphics; it is disposed even if painting throws.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			// Without a clip the panel bounds are used, so paintDisplet can always take the area
			// to fill from the clip bounds.
			if (g2.getClip() == null) {
				g2.setClip(0, 0, getWidth(), getHeight());
			}
			paintDisplet(g2);
		} finally {
			g2.dispose();
		}
	}

	/**
	 * Paints the displet; the clip bounds give the area to fill.
	 */
	public abstract void paintDisplet(Graphics2D g);

	/**
	 * @return The stub the selectlet of this displet talks to, or null.
	 */
	public abstract AbstractSelectletStub getSelectletStub();

	/**
	 * @return Name of the displet as shown in the selector.
	 */
	public abstract String getDispletName();

	/**
	 * Called when the displet is put on a screen (myScreen is set); starts its work.
	 * @return The RMI name of the activated selectlet stub, or null.
	 */
	public abstract String gainedFocus();

	/**
	 * Called when the displet is taken off its screen; stops its work.
	 */
	public abstract void lostFocus();

	/**
	 * @return The class of the selectlet controlling this displet.
	 */
	public abstract Class<? extends AbstractSelectlet> getSelectletClass();
}
