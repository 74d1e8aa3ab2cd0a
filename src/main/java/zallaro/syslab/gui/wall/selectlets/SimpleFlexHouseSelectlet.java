/*
 * Self-painted panel with no controls that draws a fixed title in bold 18-point Helvetica;
 * setStubName ignores its arguments.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.awt.Font;
import java.awt.Graphics2D;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;

public class SimpleFlexHouseSelectlet extends AbstractSelectlet
{
	public SimpleFlexHouseSelectlet(AbstractDisplet displet) {
	}

	public void paintSelectlet(Graphics2D g) 
	{	Font fo= new Font("Helvetica", Font.BOLD, 18);
		g.setFont(fo);
		// A y of 18 puts the baseline one font size down, so the text sits inside the top edge.
		g.drawString("Flexhouse control", 0, 18);
	}
	public boolean isSelfPainter() {
		return true;
	}

	public void setStubName(String rmiName2, String host2) 
	{ 	
	}
	
}
