/*
 * A Swing panel showing one gauge for the battery quantity picked by its type, with that
 * quantity's label drawn centred above it. The constructor finds the quantity's BatteryData in
 * BatteryDataSet.bd, builds the gauge from its range and unit, and starts a background thread.
 * While setIsActive(true) is in force, that thread repaints the panel every REPAINT_TIME
 * milliseconds. If no entry matches the type, gauge stays null and no thread is started.
 */
package zallaro.syslab.gui.wall.displets.evbattery;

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

public class EVBatteryMeterPanelSimple extends JPanel implements Runnable {
	private static final long serialVersionUID=1;
	private static final long REPAINT_TIME=2000;
	private final Gauge2 gauge;
	private String gaugeName="";
	Dimension d=new Dimension(500,800);
	private boolean isActive;
	
	public EVBatteryMeterPanelSimple(int divs, int subdivs, BatteryDataType dataType) {
		this(500,800,divs,subdivs,dataType);
	}
	
	public EVBatteryMeterPanelSimple(int width, int height, int divs, int subdivs, BatteryDataType dataType) {
		this(new Dimension(width,height),divs,subdivs,dataType);
		d=new Dimension(width,height);
	}
	
	/**
	 * Linear scan that returns the first entry whose TYPE matches, or null when none does.
	 */
	public BatteryData getBatteryData(BatteryDataType dataType) {
		for (int i=0; i<BatteryDataSet.bd.length; i++) {
			if (BatteryDataSet.bd[i].TYPE==dataType) {
				return BatteryDataSet.bd[i];
			}
		}
		return null;
	}
	
	public EVBatteryMeterPanelSimple(Dimension dim, int divs, int subdivs, BatteryDataType dataType) {
		setPreferredSize(dim);
		setLayout(new FlowLayout(FlowLayout.CENTER, (int) ((dim.width-1.7f*dim.height)/2.0f), (int) (0.15f*dim.height)));
		setBackground(Color.WHITE);

		BatteryData data = getBatteryData(dataType);

		if (data!=null) {
			// The span is split into tenths with integer division: MIN 0 and MAX 100 give dist 10,
			// so the bands are red 0–10, green 10–90 and red 90–100. A span of 25 gives dist 2.
			int dist = Math.abs((data.MAX-data.MIN)/10);
			gauge = new Gauge2(data.MIN, data.MAX, divs, subdivs, data.UNIT, Color.white,
				new float[] {data.MIN, data.MIN+dist, data.MAX-dist}, new float[] {data.MIN+dist,data.MAX-dist,data.MAX}, 
				new Color[] {Color.red,Color.green,Color.red});
			gauge.setValue(0);
			// The gauge is a square with sides of 85% of the panel height, so it is 680 px for the
			// 800 px default.
			gauge.setPreferredSize(new Dimension((int) (0.85f*dim.height),(int) (0.85f*dim.height)));
			gaugeName = data.LABEL;
			isActive = false;
			add(gauge);
			(new Thread(this)).start();
		}
		else {
			gauge=null;			
		}
	}

	public void setValue(double value) {
		gauge.setValue(value);
	}
	
	public void setSize(Dimension dim) {
		super.setSize(dim);
		// Keeps the gauge at the same 85%-of-height square when the panel is resized.
		gauge.setSize(new Dimension((int) (0.85f*dim.height),(int) (0.85f*dim.height)));
	}
	
	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2d = (Graphics2D) g;

		Rectangle bounds = g.getClipBounds();

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);	

		g2d.setColor(Color.BLACK);
		// The font size scales with the clip width, and the label's baseline is set one
		// string-height down, which keeps the text inside the top edge.
		Font f = new Font("Helvetica", Font.BOLD, bounds.width/20);
		g2d.setFont(f);
		Rectangle2D nameBounds = f.getStringBounds(gaugeName, g2d.getFontRenderContext());
		g2d.drawString(gaugeName, (int) (0.5f*bounds.width-0.5*nameBounds.getWidth()), (int) (1.0*nameBounds.getHeight()));
		g2d.setStroke(new BasicStroke(3.0f));
	}
	
	public void setIsActive(boolean isActive) {
		this.isActive=isActive;
	}
	
	/**
	 * Sleeps first and then repaints only when active. On interruption it restores the interrupt
	 * flag and ends the thread.
	 */
	public void run() {
		while(true) {
			try {
				Thread.sleep(REPAINT_TIME);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			if (isActive)
				repaint();
		}
	}
}
