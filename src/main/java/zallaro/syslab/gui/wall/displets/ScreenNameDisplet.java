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
import zallaro.syslab.gui.wall.selectlets.ScreenNameSelectlet;

/**
 * Displet, which writes the name of the screen in question in the middle of the
 * screen.
 * 
 */
public class ScreenNameDisplet extends AbstractDisplet {

    @Override
    public void paintDisplet(Graphics2D g) {

	// If myScreen is null, then nothing has yet been set
	if (myScreen != null) {

	    // The clip bounds are the area this displet may paint; the transform below maps it onto
	    // the full screen size.
	    Rectangle drawArea = g.getClipBounds();

	    Font fo = new Font("Helvetica", Font.BOLD, 100);
	    g.setFont(fo);

	    String name = myScreen.getName();

	    Rectangle2D nameBounds = fo.getStringBounds(name,
		    g.getFontRenderContext());

	    // Now transform the coordinate system
	    // To avoid the problem with the stroke, i.e. width limit, it is
	    // easiest to transfom the graphics object

	    int trueWidth = myScreen.getScreenWidth();
	    int trueHeight = myScreen.getScreenHeight();

	    int widthBefore = drawArea.width;
	    int heightBefore = drawArea.height;

	    // Ratio of real screen size to clip size, e.g. a 1920 wide screen drawn into a 480 wide
	    // clip gives scale_w 4.0.
	    double scale_w = (double) trueWidth / widthBefore;
	    double scale_h = (double) trueHeight / heightBefore;

	    g.setTransform(new AffineTransform(scale_w, 0, 0, scale_h,
		    -drawArea.x, -drawArea.y));

	    // Fill the area with light gray
	    g.setPaint(Color.lightGray);
	    g.fill(new Rectangle2D.Double(0, 0, drawArea.getWidth(), drawArea
		    .getHeight()));

	    g.setPaint(Color.black);

	    // The text is centred on the clip by offsetting half the leftover width and height from
	    // the clip origin.
	    g.drawString( //
		    name, //
		    (int) ((drawArea.getWidth() - nameBounds.getWidth()) / 2 + drawArea
			    .getX()), //
		    (int) ((drawArea.getHeight() - nameBounds.getHeight()) / 2 + drawArea
			    .getY()));
	}
    }

    @Override
    public AbstractSelectletStub getSelectletStub() {
	return mySelectlet;
    }

    @Override
    public String getDispletName() {
	return "Screen name display";
    }

    /**
     * Nothing is started on focus, so there is nothing to stop on losing it.
     */
    public String gainedFocus() {
	return null;
    }

    public void lostFocus() {

    }

    @Override
    public Class<? extends AbstractSelectlet> getSelectletClass() {
	return ScreenNameSelectlet.class;
    }

}
