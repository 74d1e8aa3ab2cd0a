/*
 * Draws a fixed "CellLevelVis" label in bold 18-point Helvetica; the constructor and setStubName
 * do nothing, so this selectlet has no state and no remote link.
 */
package zallaro.syslab.gui.wall.selectlets.edison;

import java.awt.Font;
import java.awt.Graphics2D;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;

/**
 * A selectlet that paints the CellLevelVis label.
 *
 */
@SuppressWarnings("serial")
public class CellLevelVisualisationSelectlet extends AbstractSelectlet {

	public CellLevelVisualisationSelectlet(AbstractDisplet display) {

	}

	@Override
	public void paintSelectlet(Graphics2D g) {
		Font f = new Font("Helvetica", Font.BOLD, 18);
		g.setFont(f);
		// The y argument is the baseline, so 18, matching the font size, keeps most of the text
		// below the top edge.
		g.drawString("CellLevelVis", 0, 18);
	}

	@Override
	public boolean isSelfPainter() {
		return true;
	}

	@Override
	public void setStubName(String rmiName, String hostname) {

	}

}
