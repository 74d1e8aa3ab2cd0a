/*
 * Shows an image whose bytes arrive through the selectlet's change events, stretched to fill the
 * whole screen. stateChanged decodes the bytes and repaints, and paintDisplet draws nothing until
 * an image has arrived. Focus changes only activate and deactivate the selectlet, with no
 * background thread.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.rmi.RemoteException;

import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.selectlets.StaticImageSelectlet;
import zallaro.syslab.gui.wall.selectlets.StaticImageSelectletStub;

public class StaticImageDisplet extends AbstractDisplet implements ChangeListener {
	
	private static final Logger log = LogManager.getLogger(StaticImageDisplet.class);

	private ImageIcon myImage;
	
	public StaticImageDisplet() {
		StaticImageSelectletStub sis = null;
		
		try {
			sis = new StaticImageSelectletStub();
		} catch (RemoteException e) {
			System.out.println("StaticImageDisplet: Could not initialise selectlet stub.");
			e.printStackTrace();
			log.error(e.getMessage(), e);
			System.exit(1);
		}
		mySelectlet = sis;
		myImage = null;
		
		sis.addChangeListener(this);
	}

	@Override
	public void paintDisplet(Graphics2D g) {
		if (myImage != null) {
			Image i = myImage.getImage();
			
			if (i != null) {
				// Scale the image
		        double wi = i.getWidth(null);
		        double he = i.getHeight(null);
		        // getClipBounds is null when no clip is set, so painting relies on the caller
		        // giving g a clip.
		        Rectangle r = g.getClipBounds();
		        // Per-axis factors that fit the image to the clip size, ignoring the aspect ratio.
		        double scx = r.getWidth() / wi;
		        double scy = r.getHeight() / he;
		        AffineTransform at = AffineTransform.getScaleInstance(scx, scy);
		        
		        // Scaling procedure
		        int trueWidth = myScreen.getScreenWidth();
		        int trueHeight = myScreen.getScreenHeight();
		        
		        Rectangle drawArea = g.getClipBounds();

		        int widthBefore = drawArea.width;
		        int heightBefore = drawArea.height;
		        double scale_w = (double) trueWidth / (double) widthBefore;
		        double scale_h = (double) trueHeight / (double) heightBefore;
		        // Replaces g's transform to stretch clip size to screen size and shift by minus
		        // the clip origin; with an 800x600 image, a 400x300 clip and a 1600x1200 screen,
		        // 0.5 times 4 draws the image 1600 px wide.
		        g.setTransform(new AffineTransform(scale_w, 0, 0, scale_h, -drawArea.x, -drawArea.y));
		        
				g.drawImage(i, at, this);
			}
		}
	}

	@Override
	public AbstractSelectletStub getSelectletStub() {
		return mySelectlet;
	}

	@Override
	public String getDispletName() {
		return "Static image";
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		Object src = event.getSource();
		
		// Other source types are ignored, leaving the current image.
		if (src instanceof byte[]) {
			byte[] imgdata = (byte[]) src;
			myImage = new ImageIcon(imgdata);
			repaint();
		}
	}

	@Override
	public String gainedFocus() {
		// Only activates the selectlet; nothing is polled.
		return mySelectlet.activate(myScreen);
	}

	@Override
	public void lostFocus() {
		mySelectlet.deactivate();
	}

	@Override
	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return StaticImageSelectlet.class;
	}

}
