package zallaro.syslab.gui.wall.selectlets;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;

/**
 * Selectlet of the communication overview displet. The displet has no settings, so the selectlet only shows the displet's
 * name.
 */
public class CommOverviewSelectlet extends AbstractSelectlet {

	private static final long serialVersionUID = 1L;

	private String displetName;

	public CommOverviewSelectlet(AbstractDisplet displet) {
		// The name is copied once here, so a renamed displet keeps showing its old name.
		displetName = displet.getDispletName();
	}

	@Override
	public void paintSelectlet(Graphics2D g) {
		Font fo = new Font("Helvetica", Font.BOLD, 14);
		g.setFont(fo);
		Rectangle2D nameBounds = fo.getStringBounds(displetName, g.getFontRenderContext());
		Rectangle2D clipBounds = g.getClipBounds();
		// Centres the name in the clip area. A clip 200 wide at x 10 with a 60 wide name gives x =
		// 80.
		g.drawString(displetName, (int) ((clipBounds.getWidth() - nameBounds.getWidth()) / 2d + clipBounds.getX()),
				(int) ((clipBounds.getHeight() - nameBounds.getHeight()) / 2d + clipBounds.getY()));
	}

	@Override
	public boolean isSelfPainter() {
		return true;
	}

	/**
	 * The displet has no stub, so there is nothing to connect to.
	 */
	@Override
	public void setStubName(String rmiName, String hostname) {
	}
}
