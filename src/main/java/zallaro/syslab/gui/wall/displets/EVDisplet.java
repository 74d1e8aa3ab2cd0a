/*
 * Shows an EVPanel filling the displet and forwards focus changes to it; while focused,
 * paintDisplet scales the graphics to the screen and paints a blue rectangle with a thin white
 * border.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.displets.ev.EVPanel;

public class EVDisplet extends AbstractDisplet {
	
	EVPanel evPanel;
	boolean init = false;
	
	/**
	 * Set by gainedFocus and cleared by lostFocus; paintDisplet draws nothing while it is false.
	 */
	boolean isActive = false;

	public EVDisplet() {
		evPanel = new EVPanel();
		setLayout(new BorderLayout(0, 0));
		add(evPanel);
	}
	
	public String gainedFocus() {		
		evPanel.setIsActive(true);
		isActive = true;
		return null;
	}
	
	public void lostFocus() {
		evPanel.setIsActive(false);
		isActive = false;
	}
	
	public String getDispletName() {
		return "Battery state";
	}
	
	public void paintDisplet(Graphics2D g2d) {
		if(!isActive)
			return;
		setPreferredSize(new Dimension(myScreen.getScreenHeight(), myScreen.getScreenHeight()));
		Rectangle drawArea = g2d.getClipBounds();
		int widthBefore = drawArea.width;
		int heightBefore = drawArea.height;
		double scale_w = (double)myScreen.getScreenWidth()/(double)widthBefore;
		double scale_h = (double)myScreen.getScreenHeight()/(double)heightBefore;
		// Replaces any existing transform: x is multiplied by scale_w and then shifted by
		// -drawArea.x in device space; for a 400x300 clip on an 800x600 screen both factors are 2.
		g2d.setTransform(new AffineTransform(scale_w,0,0,scale_h,-drawArea.x,-drawArea.y)); 
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, drawArea.width, drawArea.height);
		g2d.setColor(Color.BLUE);		
		g2d.fillRect(1, 1, drawArea.width-2, drawArea.height-2);
	}
	
	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return null;
	}
	
	public AbstractSelectletStub getSelectletStub() {
		return null;
	}

}
