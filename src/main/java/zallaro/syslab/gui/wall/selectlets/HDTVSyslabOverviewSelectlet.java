/*
 * Declares a selectlet that reports itself as self-painting but draws nothing: the constructor
 * ignores the displet it is given, and setStubName ignores the registry name and host.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.awt.Graphics2D;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;

/**
 * Self-painting selectlet for the HDTV Syslab overview.
 *
 */
public class HDTVSyslabOverviewSelectlet extends AbstractSelectlet {

	private static final long serialVersionUID = -7079085515693693013L;

    public HDTVSyslabOverviewSelectlet(AbstractDisplet displet) {
	}
    
	@Override
    public void paintSelectlet(Graphics2D g2) {
        if (myScreen != null) {
        }
    }
    
    public boolean isSelfPainter() {
    	return true;
    }

	public void setStubName(String rmiName, String hostname) {
	}



}
