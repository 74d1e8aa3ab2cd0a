package zallaro.syslab.gui.wall.selectlets;

import java.awt.Font;
import java.awt.Graphics2D;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;

/**
 * This is an initial selectlet example. Further development of displets needs
 * to find its equivalents to work correctly together with this selectlet.
 * The visual representation of the overview is not finished.
 */
public class SwitchboardsOverviewSelectlet extends AbstractSelectlet {
	/**
	 * Placeholder selectlet that only paints a title.
	 */
	private static final long serialVersionUID = -6196275860536005466L;
	
	public SwitchboardsOverviewSelectlet(AbstractDisplet display)
	{
	}

	public void paintSelectlet(Graphics2D g) 
	{
		Font fo = new Font("Helvetica",Font.BOLD,18);
		g.setFont(fo);
		// The y of 18 equals the font size, so the text baseline sits one line below the top.
		g.drawString("Switchboards", 0, 18);
	}

	public boolean isSelfPainter()
	{
		return true;
	}

	/**
	 * Has no remote stub, so the name is ignored.
	 */
	public void setStubName( String rmiName, String hostName ) {
	}
}
