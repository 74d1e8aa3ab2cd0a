/*
 * Draws a battery outline whose green bar is filled in proportion to the soc percentage, with the
 * number and a title. All geometry comes from the dimension passed to the constructor, not the
 * current size. setSOC only stores the value. The thread started in the constructor repaints every
 * 2 s while isActive is true, so a new value shows up at the next repaint.
 */
package zallaro.syslab.gui.wall.displets.ev;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

public class EVBatteryDrawingPanel extends JPanel implements Runnable
{
	private static final long serialVersionUID = 1L;
	private static final long REPAINT_TIME = 2000;

	private final Rectangle2D rect;
	private Rectangle2D rectSOC;
	private final Rectangle2D rectB;
	
	private final Dimension panelDimension;
	
	private boolean isActive;
	
	/**
	 * Read as a percentage in the range 0–100.
	 */
	double soc;

	
	
	public EVBatteryDrawingPanel() 
	{
		this(100, 200);
	}
	
	public EVBatteryDrawingPanel(int width, int height) 
	{
		this(new Dimension(width, height));
	}
	
	public EVBatteryDrawingPanel(Dimension dim) 
	{
		this.panelDimension = dim;
		
		setPreferredSize(dim);
		setBackground(Color.WHITE);
		
		// rectB is rect grown by 10 px on each side. With 100×200, rect is (30, 40, 40×120) and
		// rectB is (20, 30, 60×140).
		this.rectB = new Rectangle2D.Double(0.3f*dim.width-10, 0.2f*dim.height-10, 0.4f*dim.width+20, 0.6f*dim.height+20);
		this.rect = new Rectangle2D.Double(0.3f*dim.width, 0.2f*dim.height, 0.4f*dim.width, 0.6f*dim.height);
		
		setIsActive(true);
		// The thread keeps looping until it is interrupted. No reference to it is kept.
		new Thread(this).start();
	}
	
	public void setSOC(double soc)
	{
		this.soc = soc;
	}
	
	@Override
	public void setSize(Dimension dim) 
	{
		super.setSize(dim);
	}
	
	@Override
	public void paint(Graphics g) 
	{
		super.paint(g);
		
		Graphics2D g2d = (Graphics2D)g;
		
		Rectangle bounds = g.getClipBounds();
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(Color.GREEN);
		// The bar's bottom stays at 0.8·height while its top moves up with soc. With soc = 25 and
		// height = 200: top = (0.2 + 0.45)·200 = 130, height = 30, bottom = 160.
		rectSOC = new Rectangle2D.Double(0.3f*panelDimension.width, (0.2f+0.6f*(100.-soc)/100.)*panelDimension.height, 0.4f*panelDimension.width, 0.6f*panelDimension.height*soc/100.);
		g2d.fill(rectSOC);
		g2d.setColor(Color.BLACK);
		g2d.draw(rectB);
		g2d.draw(rect);
		
		// The font size comes from the clip width, which is the full panel only on a full repaint.
		Font font = new Font("Helvetica", Font.BOLD, bounds.width/12);
		g2d.setFont(font);
		Rectangle2D nameBounds = font.getStringBounds(""+soc+"%", g2d.getFontRenderContext());
		// Centred inside the inner rectangle, with the baseline 10 px above its bottom edge.
		g2d.drawString(""+soc+"%", (int)(0.3f*panelDimension.width+(0.4f*panelDimension.width-nameBounds.getWidth())/2), (int)(0.8f*panelDimension.height-10));
		
		font = new Font("Helvetica", Font.BOLD, panelDimension.width/20);
		g2d.setFont(font);
		nameBounds = font.getStringBounds("State of charge", g2d.getFontRenderContext());
		g2d.drawString("State of charge", (int)((panelDimension.width-nameBounds.getWidth())/2), (int)(1.5d*nameBounds.getHeight()));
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
				Thread.sleep(EVBatteryDrawingPanel.REPAINT_TIME);
			} 
			catch (InterruptedException e) 
			{
				Thread.currentThread().interrupt();
				break;
			}
			
			// While inactive, the loop keeps sleeping but skips the repaint.
			if( isActive )
				repaint();
		}
	}
}
