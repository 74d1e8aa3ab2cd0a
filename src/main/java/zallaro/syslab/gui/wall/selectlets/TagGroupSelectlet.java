package zallaro.syslab.gui.wall.selectlets;

import java.awt.Font;
import java.awt.Graphics2D;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;

/**
 * This is an initial selectlet. Further development of displets needs
 * to find its equivalents to work correctly together with this selectlet.
 * The visual representation of the overview is not finished.
 */
public class TagGroupSelectlet extends AbstractSelectlet {
	/**
	 * Placeholder selectlet that only paints a title.
	 */
	private static final long serialVersionUID = -921991672178904492L;

	public TagGroupSelectlet(AbstractDisplet display)
	{
	}

	public void paintSelectlet(Graphics2D g)
	{
		Font fo = new Font("Helvetica",Font.BOLD,18);
		g.setFont(fo);
		// The baseline at 18 matches the 18-point font.
		g.drawString("Tag groups", 0, 18);
	}

	public boolean isSelfPainter()
	{
		return true;
	}

	/**
	 * Has no remote stub; the name is ignored.
	 */
	public void setStubName( String rmiName, String hostName ) {
	}
}
