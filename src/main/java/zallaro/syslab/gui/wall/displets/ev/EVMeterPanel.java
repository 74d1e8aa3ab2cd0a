/*
 * Shows a Gauge2 speed dial with a 0–140 range and a red band from 120 to 140, plus a "Speed"
 * title painted over it. setSpeed passes values straight to the gauge. The thread started in the
 * constructor repaints every 2 s, but only after setIsActive(true), because isActive starts false.
 */
package zallaro.syslab.gui.wall.displets.ev;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import zallaro.syslab.gui.widgets.Gauge2;

public class EVMeterPanel extends JPanel implements Runnable
{
	private static final long serialVersionUID = 1L;
	private static final long REPAINT_TIME = 2000;
	
	private final Gauge2 gaugeSpeed;
	private final Dimension panelSize;

	
	
	private boolean isActive;

	
	
	public EVMeterPanel() 
	{
		this(300, 300);
	}
	
	public EVMeterPanel(int width, int height) 
	{
		this(new Dimension(width, height));
	}
	
	public EVMeterPanel(Dimension dim) 
	{
		this.panelSize = dim;
		
		setPreferredSize(dim);
		// The gaps are 15 % of the height and the gauge takes 85 %. For 300×300, that is a 45 px
		// gap plus a 255 px gauge, giving 300.
		setLayout(new FlowLayout(FlowLayout.LEFT, (int)(0.15f*dim.height), (int)(0.15f*dim.height)));
		setBackground(Color.WHITE);

		gaugeSpeed = new Gauge2(0.f, 140.f, 8, 4, "Speed [Km/h]", Color.white, new float[] {0.f, 0.f, 120.f}, new float[] {0.f, 120.f, 140.f}, new Color[] {Color.green, Color.green, Color.red});
		gaugeSpeed.setValue(0.d);
		gaugeSpeed.setPreferredSize(new Dimension((int)(0.85f*dim.height), (int)(0.85f*dim.height)));
		isActive = false;
		add(gaugeSpeed);

		new Thread(this).start();
	}
	

	public void setSpeed(double speed)
	{
		this.gaugeSpeed.setValue(speed);
	}
	
	
	
    
	@Override
	public void setSize(Dimension dim) 
	{
		super.setSize(dim);
		// Keeps the gauge square at 85 % of the new height. The title still uses the constructor
		// size.
		gaugeSpeed.setSize(new Dimension((int)(0.85f*dim.height), (int)(0.85f*dim.height)));
	}
	
	@Override
	public void paint(Graphics g) 
	{		
		// Children such as the gauge are painted first, so the title is drawn on top of them.
		super.paint(g);
		
		Graphics2D g2d = (Graphics2D)g;
		
		g.getClipBounds();
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(Color.BLACK);
		
		Font font = new Font("Helvetica", Font.BOLD, panelSize.width/20);
		g2d.setFont(font);
		Rectangle2D nameBounds = font.getStringBounds("Speed", g2d.getFontRenderContext());
		// Centred horizontally, with the baseline 1.5 text heights from the top.
		g2d.drawString("Speed", (int)((panelSize.width-nameBounds.getWidth())/2), (int)(1.5d*nameBounds.getHeight()));
		
		g2d.setStroke(new BasicStroke(3));
	}
	
	public void setIsActive(boolean isActive)
	{
		this.isActive = isActive;
	}

	@Override
	public void run() 
	{
		while (true) 
		{
			try 
			{
				Thread.sleep(EVMeterPanel.REPAINT_TIME);
			} 
			catch (InterruptedException e) 
			{
				Thread.currentThread().interrupt();
				break;
			}
			
			// While inactive, the loop keeps running but never repaints.
			if( isActive )
				repaint();
		}
	}
}
