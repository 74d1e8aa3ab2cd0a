/*
 * Lays three EVBatteryPanelSimple panels, numbered 1 to 3, side by side and switches all of them
 * on or off together as the displet gains or loses focus; while focused, paintDisplet stretches
 * the clip area to the screen and fills it blue with a white one-unit edge.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.displets.evbattery.EVBatteryPanelSimple;

public class EVDispletCompare extends AbstractDisplet {
	
	EVBatteryPanelSimple evBatteryPanel1;
	EVBatteryPanelSimple evBatteryPanel2;
	EVBatteryPanelSimple evBatteryPanel3;
	
	boolean init = false;
	
	boolean isActive = false;

	public EVDispletCompare() {
		evBatteryPanel1 = new EVBatteryPanelSimple(1);
		evBatteryPanel2 = new EVBatteryPanelSimple(2);
		evBatteryPanel3 = new EVBatteryPanelSimple(3);
		// One row of three equal cells, filled in the order the panels are added, so panel 1 sits
		// leftmost.
		setLayout(new GridLayout(1,3));

		add(evBatteryPanel1);
		add(evBatteryPanel2);
		add(evBatteryPanel3);
	}
	
	public String gainedFocus() {		
		evBatteryPanel1.setIsActive(true);
		evBatteryPanel2.setIsActive(true);
		evBatteryPanel3.setIsActive(true);
		isActive = true;
		return null;
	}
	
	public void lostFocus() {
		evBatteryPanel1.setIsActive(false);
		evBatteryPanel2.setIsActive(false);
		evBatteryPanel3.setIsActive(false);
		isActive = false;
	}
	
	public String getDispletName() {
		return "EV Battery state Compare";
	}
	
	public void paintDisplet(Graphics2D g2d) {
		if(!isActive)
			return;
		// The preferred size is a square whose side is the screen height.
		setPreferredSize(new Dimension(myScreen.getScreenHeight(), myScreen.getScreenHeight()));
		Rectangle drawArea = g2d.getClipBounds();
		int widthBefore = drawArea.width;
		int heightBefore = drawArea.height;
		double scale_w = (double)myScreen.getScreenWidth()/(double)widthBefore;
		double scale_h = (double)myScreen.getScreenHeight()/(double)heightBefore;
		g2d.setTransform(new AffineTransform(scale_w,0,0,scale_h,-drawArea.x,-drawArea.y)); 
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, drawArea.width, drawArea.height);
		g2d.setColor(Color.BLUE);		
		// The inset of 1 on each side, minus 2 from each extent, leaves a white frame; under a
		// scale of 2 that frame is 2 device pixels wide.
		g2d.fillRect(1, 1, drawArea.width-2, drawArea.height-2);
	}
	
	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return null;
	}
	
	public AbstractSelectletStub getSelectletStub() {
		return null;
	}

}
