/*
 * Declares a self-painting selectlet whose only drawing is the caption "Instrument" in bold
 * 18-point Helvetica; it links to no remote stub, because setStubName does nothing.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.awt.Font;
import java.awt.Graphics2D;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;

/**
 * Self-painting selectlet showing an "Instrument" caption.
 *
 */
public class PanelInstrumentSelectlet extends AbstractSelectlet {

	private static final long serialVersionUID = 6748260104601082336L;

	public PanelInstrumentSelectlet(AbstractDisplet displet) {
	}
    
	public boolean isSelfPainter() {
    	return true;
    }
    
	@Override
	public void paintSelectlet(Graphics2D g2) {
    	Font fo = new Font("Helvetica",Font.BOLD,18);
		g2.setFont(fo);
		// drawString places the baseline at y, so y 18 (one font size) keeps the caption below the
		// top edge instead of drawing it above y 0.
		g2.drawString("Instrument", 0, 18);
    }
    
	public void setStubName(String rmiName, String hostname) {
	}



}
