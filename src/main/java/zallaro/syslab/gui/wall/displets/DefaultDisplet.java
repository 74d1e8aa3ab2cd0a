/*
 * Paints a fixed placeholder screen: a light grey fill with a bold "Default" title, both sized
 * from the clip area and stretched to the full screen; focus changes start or stop nothing.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.selectlets.DefaultSelectlet;

public class DefaultDisplet extends AbstractDisplet {
	
	private static final long serialVersionUID = -3132589362514731682L;
	
	@Override
	public void paintDisplet(Graphics2D g2) {
		int trueWidth = myScreen.getScreenWidth();
		int trueHeight = myScreen.getScreenHeight();
		Rectangle drawArea = g2.getClipBounds();
		int widthBefore = drawArea.width;
		int heightBefore = drawArea.height;
		// Screen size over clip size gives the stretch factors, e.g. a 1920-wide screen and a
		// 960-wide clip give scale_w 2.0.
		double scale_w = (double) trueWidth / widthBefore;
		double scale_h = (double) trueHeight / heightBefore;
		g2.setTransform(new AffineTransform(scale_w, 0, 0, scale_h, -drawArea.x, -drawArea.y));
		
		g2.setPaint(Color.lightGray);
		g2.fill(new Rectangle2D.Double(0,0, drawArea.getWidth(), drawArea.getHeight()));
		
		// Write title
		g2.setPaint(Color.black); 
		// The font size is a tenth of the clip width, so a 960-wide clip gives 96; the title
		// baseline then sits 96 below the clip top, 48 in from its left.
		int fontSize = (drawArea.width/10);
		// Create new scaled font 
		Font fo = new Font("Helvetica", Font.BOLD, fontSize);
		g2.setFont(fo);
		g2.drawString("Default",drawArea.x+(int)(0.5*fontSize),drawArea.y+fontSize);
	}

	@Override
	public AbstractSelectletStub getSelectletStub() {
		return this.mySelectlet;
	}
	
	@Override
	public String getDispletName() {
		return "Default display"; 
	}

	@Override
	public String gainedFocus() {
		// Returns null because no selectlet is activated here.
		return null;
	}

	@Override
	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return DefaultSelectlet.class;
	}

	@Override
	public void lostFocus() {
		
	}

}
