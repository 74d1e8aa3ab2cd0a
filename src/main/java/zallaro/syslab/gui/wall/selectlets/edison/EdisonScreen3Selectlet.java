/*
 * Draws the fixed label "Edison3" in bold 18-point Helvetica; the constructor and setStubName are
 * empty, so this selectlet keeps no state and never talks to a remote object.
 */
package zallaro.syslab.gui.wall.selectlets.edison;

import java.awt.Font;
import java.awt.Graphics2D;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;

/**
 * Selectlet for Edison screens.
 *
 */
@SuppressWarnings("serial")
public class EdisonScreen3Selectlet extends AbstractSelectlet {

	public EdisonScreen3Selectlet(AbstractDisplet display) {

	}

	@Override
	public void paintSelectlet(Graphics2D g) {
		Font f = new Font("Helvetica", Font.BOLD, 18);
		g.setFont(f);

		// The y argument is the baseline; 18 matches the font size, so the text sits just below
		// the top edge.
		g.drawString("Edison3", 0, 18);
	}

	@Override
	public boolean isSelfPainter() {
		return true;
	}

	@Override
	public void setStubName(String rmiName, String hostname) {

	}

}
