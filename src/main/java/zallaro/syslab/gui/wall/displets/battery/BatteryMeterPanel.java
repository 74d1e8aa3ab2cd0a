/*
 * Shows two gauges side by side, one for state of charge on a -20 to 120 scale and one for AC
 * power on a -20 to 20 scale, with a bold heading drawn above each. Callers push values through
 * setSoc and setPac. A background thread, started in the constructor, wakes every two seconds and
 * repaints only while setIsActive(true) is in force.
 */
package zallaro.syslab.gui.wall.displets.battery;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import zallaro.syslab.gui.widgets.Gauge2;

/**
 * A panel that contains multiple gauges showing information on the state of the battery.
 * While active, it repaints itself regularly (every two seconds).
 */
public class BatteryMeterPanel extends JPanel implements Runnable {
	private static final long serialVersionUID = 1L;
	
	// Constants for updating gui	
	private static final long REPAINT_TIME = 2000;	
	
	private Gauge2 gaugeSoc;
	private Gauge2 gaugePac;
	
	private boolean isActive;
	
	public BatteryMeterPanel() {
		this(500,800);
	}
	
	public BatteryMeterPanel(int width, int height){
		this(new Dimension(width, height));
	}
	
	public BatteryMeterPanel(Dimension dim) {
		
		// Setting size and layout
		this.setPreferredSize(dim);
		
		// Each gauge is 0.85 of the height wide, so the pair takes 1.7 heights and hgap is half
		// the leftover width. For 1200x600 that is (1200 - 1020)/2 = 90, and vgap is 0.15 * 600 =
		// 90.
		int hgap = (int) ((dim.width - dim.height*1.7f)/2f);
		int vgap = (int) (dim.height*0.15f);  // About 15% free vertically
		
		this.setLayout(new FlowLayout(FlowLayout.CENTER, hgap, vgap));
		
		// Setting colors
		this.setBackground(Color.WHITE);
		
		
		// The start and end arrays and the colour array have five entries each, and each start
		// value equals the previous end value, so together they cover -20 to 120 with no gaps; the
		// power gauge below does the same for -20 to 20 with three entries.
		gaugeSoc = new Gauge2(-20,120,7,4,"SoC [%]",Color.white,new float[]{-20,-10,0,100,110},new float[]{-10,0,100,110,120},
				new Color[]{Color.red,Color.yellow,Color.green,Color.yellow,Color.red});
		gaugeSoc.setValue(0);
		gaugeSoc.setPreferredSize(new Dimension((int)(dim.height*0.85f), (int)(dim.height*0.85f)));
		
		gaugePac = new Gauge2(-20,20,8,4,"P [kW]",Color.white,new float[]{-20,-15,15},new float[]{-15,15,20},
				new Color[]{Color.red,Color.green,Color.red});
		gaugePac.setValue(0);
		gaugePac.setPreferredSize(new Dimension((int)(dim.height*0.85f), (int)(dim.height*0.85f)));
		
		isActive = false;
		
		this.add(gaugeSoc);
		this.add(gaugePac);
		
		new Thread(this).start();
	}
	
	public void setPac(double pac){
		gaugePac.setValue(pac);
	}
	
	public void setSoc(double d) {
		gaugeSoc.setValue(d);
	}
	
	@Override
	public void setSize(Dimension dim){
		super.setSize(dim);
		// Keeps the gauges at 85% of the new height, as the constructor does, so a resize from the
		// parent rescales them too.
		gaugeSoc.setSize(new Dimension((int)(dim.height*0.85f), (int)(dim.height*0.85f)));
		gaugePac.setSize(new Dimension((int)(dim.height*0.85f), (int)(dim.height*0.85f)));
	}
	
	@Override
	public void paint(Graphics g){
		super.paint(g);
		Graphics2D g2d = (Graphics2D) g;
		Rectangle bounds = g.getClipBounds();
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		
		// Drawing text
		g2d.setColor(Color.BLACK);
		// Font size and label positions are taken from the clip rectangle, so a clip 800 wide
		// gives a 20-point font.
		Font font = new Font("Helvetica",Font.BOLD,bounds.width/40); 
		g2d.setFont(font);
		
		// Calculate length of string: Usefull for centering
		Rectangle2D nameBounds = font.getStringBounds("State of Charge", g2d.getFontRenderContext());	
		
		// (0.5w - textWidth)/2 centres the text over the left half: with w = 800 and a string 150
		// wide, x = 125 and the centre is 200. The AC Power label uses 1.5w to centre over the
		// right half, giving (1200 - 150)/2 = 525 and a centre of 600.
		g2d.drawString("State of Charge",(int) ((bounds.width*0.5f - nameBounds.getWidth()) / 2.0), (int) (1.5*nameBounds.getHeight()));
		nameBounds = font.getStringBounds("AC Power", g2d.getFontRenderContext());
		g2d.drawString("AC Power",(int) ((bounds.width*1.5f - nameBounds.getWidth()) / 2.0), (int) (1.5*nameBounds.getHeight()));
		g2d.setStroke(new BasicStroke(3));
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}	
	
	@Override
	public void run() {
		// The loop runs from construction onward and ends only when the thread is interrupted;
		// while inactive it still wakes every two seconds but skips the repaint.
		while(true){
			try {
				Thread.sleep(REPAINT_TIME);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
			// Only repaint every REPAINT_TIME ms if active
			if (isActive)
				this.repaint();
		}
	}



}
