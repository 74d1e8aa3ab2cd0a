/*
 * Draws a battery icon whose green fill shows the state of charge as a percentage, with the value
 * printed below the icon and an SoC caption above it. The icon is a fixed 30x100 shape offset 20
 * pixels into the panel, whatever the panel size, and a thread started in the constructor repaints
 * it every two seconds while it is active.
 */
package zallaro.syslab.gui.wall.displets.evbattery;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

public class EVBatterySOCDrawing extends JPanel implements Runnable {

	private static final long serialVersionUID = 1L;
	private static final long REPAINT_TIME = 2000;
	private final Rectangle2D rect;
	private Rectangle2D rectSOC;
	private final Rectangle2D rectB;
	private final Dimension panelDimension;
	private boolean isActive;
	double soc;
	Dimension picDimension = new Dimension(30, 100);
	/**
	 * PicK insets the inner frame and the fill from the outer frame, and PicD offsets the whole
	 * icon from the panel's corner.
	 */
	int PicK = 3;
	int PicD = 20;
	Dimension drawingAreaDimension = new Dimension(picDimension.width + PicD, picDimension.height + PicD);

	public EVBatterySOCDrawing() {
		this(100, 200);
	}

	public EVBatterySOCDrawing(int width, int height) {
		this(new Dimension(width, height));
	}

	public EVBatterySOCDrawing(Dimension dim) {
		panelDimension = dim;
		setPreferredSize(dim);
		setBackground(Color.WHITE);
		dim = picDimension;
		rectB = new Rectangle2D.Double(PicD, PicD, picDimension.width, picDimension.height);
		rect = new Rectangle2D.Double(PicD + PicK, PicD + PicK, picDimension.width - (PicK * 2),
				picDimension.height - (PicK * 2));
		// The drawing starts active; an owner can switch it off through setIsActive.
		setIsActive(true);
		new Thread(this).start();
	}

	public void setSOC(double soc) {
		this.soc = soc;
	}

	@Override
	public void setSize(Dimension dim) {
		super.setSize(dim);

	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// Drawing the battery

		Graphics2D g2d = (Graphics2D) g;

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// charge level
		g2d.setColor(Color.GREEN);
		// The fill grows upward from the bottom of the inner frame: soc 60 gives a top of 23 + 40
		// = 63 and a height of 60 - 6 = 54, ending at 117 like the inner frame, and soc 100 fills
		// the frame exactly.
		rectSOC = new Rectangle2D.Double(PicD + PicK, PicD + PicK + (picDimension.height * (100.0 - soc)) / 100.0,
				picDimension.width - (PicK * 2), (picDimension.height * soc) / 100.0 - (PicK * 2));
		g2d.fill(rectSOC);

		g2d.setColor(Color.BLACK);
		// outer frame
		g2d.draw(rectB);
		// inner frame
		g2d.draw(rect);

		// SoC value and caption
		Font font = new Font("Helvetica", Font.BOLD, picDimension.width / 2);
		g2d.setFont(font);
		Rectangle2D nameBounds = font.getStringBounds("" + soc + "%", g2d.getFontRenderContext());
		// Centers the value under the icon's 30-pixel width and places it 2.5 text heights below y
		// 100.
		g2d.drawString("" + soc + "%", PicD + ((int) ((picDimension.width - nameBounds.getWidth()) / 2.0)),
				picDimension.height + ((int) (nameBounds.getHeight() * 2.5)));

		font = new Font("Helvetica", Font.BOLD, picDimension.width / 2);
		g2d.setFont(font);
		nameBounds = font.getStringBounds("SoC", g2d.getFontRenderContext());
		// Centers the caption on x 35, the middle of the icon (10 + 25 minus half the text width),
		// one text height from the top.
		g2d.drawString("SoC", 0.5f * PicD + ((int) ((0.5f * drawingAreaDimension.width - (0.5 * nameBounds.getWidth())))),
				((int) ((1) * nameBounds.getHeight())));

	}

	public void setIsActive(boolean active) {
		isActive = active;
		
	}

	@Override
	public void run() {
		while (true) {

			try {
				// An interrupt ends the thread and restores the interrupt flag; being inactive
				// only skips repaints and never stops the thread.
				Thread.sleep(REPAINT_TIME);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
			if (isActive) {
				repaint();
			}
		}
	}

}
