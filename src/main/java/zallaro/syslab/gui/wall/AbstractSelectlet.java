package zallaro.syslab.gui.wall;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Base class of the selectlets: panels on the master which control a displet shown on a
 * (remote) screen through the displet's selectlet stub. Subclasses need a public constructor
 * taking the {@link AbstractDisplet} they control.
 */
@SuppressWarnings("serial")
public abstract class AbstractSelectlet extends JPanel {

	/** Screen of the controlled displet, if known. */
	protected SecondaryDisplay myScreen = null;

	/**
	 * Self-painting selectlets are drawn by {@link #paintSelectlet(Graphics2D)}, the others by
	 * their child components.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Other selectlets only get the background here; Swing paints their children afterwards.
		if (isSelfPainter()) {
			// A copy, as in AbstractDisplet, so the clip and transforms set while painting stay
			// local.
			Graphics2D g2 = (Graphics2D) g.create();
			try {
				// Gives paintSelectlet the panel bounds when there is no clip.
				if (g2.getClip() == null) {
					g2.setClip(0, 0, getWidth(), getHeight());
				}
				paintSelectlet(g2);
			} finally {
				g2.dispose();
			}
		}
	}

	/**
	 * Paints the selectlet; used only if {@link #isSelfPainter()} is true.
	 */
	public abstract void paintSelectlet(Graphics2D g);

	/**
	 * @return true if the selectlet paints itself instead of showing components.
	 */
	public abstract boolean isSelfPainter();

	/**
	 * Connects the selectlet to the displet's stub.
	 * @param rmiName Name the stub is bound under.
	 * @param hostname Host whose registry (port 1099) holds the stub.
	 */
	public abstract void setStubName(String rmiName, String hostname);
}
