/*
 * Wall displet that fills its layout with a BatteryPanel. Focus changes switch both the panel and
 * a local flag between active and inactive, and paintDisplet draws only while that flag is set. It
 * offers no selectlet or selectlet stub.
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
import zallaro.syslab.gui.wall.displets.battery.BatteryPanel;

public class BatteryDisplet extends AbstractDisplet {
    BatteryPanel batteryPanel;   
	boolean init = false;
	boolean isActive=false;
	
	public BatteryDisplet() {
		 batteryPanel = new BatteryPanel();
		 setLayout(new BorderLayout(0, 0));
		 add(batteryPanel);

	}
	
	public String gainedFocus() {
		 batteryPanel.setIsActive(true);
		 isActive=true;
		return null;
	}

	public void lostFocus() {
		 batteryPanel.setIsActive(false);
		 isActive=false;
	}


	public String getDispletName() {
		return "Battery state";
	}


	public void paintDisplet(Graphics2D g2d) {
		if (!isActive) return;
		// Both preferred dimensions come from the screen height, so the preferred size is square.
		this.setPreferredSize(new Dimension(myScreen.getScreenHeight(), myScreen.getScreenHeight()));
		Rectangle drawArea = g2d.getClipBounds();
		
		int widthBefore = drawArea.width;
		int heightBefore = drawArea.height;
		
		// The scales map the clip size onto the real screen size; for example, a 960-pixel clip on
		// a 1920-pixel screen gives scale_w = 2.
		double scale_w = (double)myScreen.getScreenWidth() / widthBefore;
		double scale_h = (double)myScreen.getScreenHeight() / heightBefore;
		g2d.setTransform( new AffineTransform( scale_w, 0, 0, scale_h, -drawArea.x, -drawArea.y ) );
		
		
	    g2d.setColor(Color.WHITE);
	    g2d.fillRect(0,0,drawArea.width,drawArea.height);
	    g2d.setColor(Color.BLUE);
	    // The blue fill is inset by one pixel on each side, so a one-pixel white frame stays
	    // visible around it.
	    g2d.fillRect(1,1,drawArea.width-2,drawArea.height-2);				 
	}
	

	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return null;
	}


	public AbstractSelectletStub getSelectletStub() {
		return null;
	}
	
}
