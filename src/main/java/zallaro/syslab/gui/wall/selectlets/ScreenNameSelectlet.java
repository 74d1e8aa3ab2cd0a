/*
 * Self-painted panel without controls that draws the screen's name, centred in the clip area, in
 * bold 18-point Helvetica; when no screen is set nothing is drawn, and setStubName does nothing.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;

public class ScreenNameSelectlet extends AbstractSelectlet
{
	private static final long serialVersionUID = -4306610168872999312L;

	//empty selectlet without own controls, just showing screen name

	public ScreenNameSelectlet(AbstractDisplet displet) {
	}

	public void paintSelectlet(Graphics2D g) 
	{	if(myScreen!=null){
		Font fo= new Font("Helvetica", Font.BOLD, 18);
		g.setFont(fo);
		
		String name = myScreen.getName();
		Rectangle2D nameBounds = fo.getStringBounds(name, g.getFontRenderContext());
		Rectangle2D clipBounds = g.getClipBounds();
		// Centres by halving the gap between the clip size and the text bounds: a 200-wide clip at
		// x 0 with 80-wide text starts at 60. The y value centres the bounds' height, not the
		// baseline.
		g.drawString(name, (int) ((clipBounds.getWidth() - nameBounds.getWidth())/2d+clipBounds.getX()), (int) ((clipBounds.getHeight() - nameBounds.getHeight())/2d+clipBounds.getY()));
		}
	}
	public boolean isSelfPainter() {
		return true;
	}

	public void setStubName(String rmiName, String hostname) 
	{	
	}
	
}
