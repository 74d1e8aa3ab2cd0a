/*
 * Displet that shows the most recent broadcast log messages on a white screen. While it has focus
 * it is registered with a BroadcastLogReceiver, and each message received is appended with a
 * colour chosen from its level. The oldest message is dropped once there are more than ten, and
 * the screen is repainted. paintDisplet draws the kept messages as evenly spaced lines, scaled to
 * the real screen size.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Properties;
import java.util.Vector;

import zallaro.syslab.comm.bcast.BroadcastLogListener;
import zallaro.syslab.comm.bcast.BroadcastLogReceiver;
import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.selectlets.BroadcastLogSelectlet;

public class BroadcastLogDisplet extends AbstractDisplet implements BroadcastLogListener {
	/**
	 * Indexed by level/10 in logReceived, so each band of ten levels gets its own colour.
	 */
	private static final Color[] colors = {Color.black, Color.blue, Color.red, Color.green, Color.cyan, Color.darkGray, Color.magenta, Color.orange};
	private static final int MSGSIZE = 10;
	private BroadcastLogReceiver rec;
	private byte[] buf = new byte[1024];
	private Vector<String> messages = new Vector<String>();
	private Vector<Color> msgcolors = new Vector<Color>();

	@Override
	public void paintDisplet(Graphics2D g) {
		if (myScreen == null)
			return;
		
	    Rectangle drawArea = g.getClipBounds();
	    	    
	    Font fo=new Font("Helvetica",Font.BOLD, 100);
	    g.setFont(fo);
	
	    String name=myScreen.getName();
	    // Only the height of the screen name's bounds is used, as the baseline offset of the first
	    // message line; the name itself is not drawn.
	    Rectangle2D nameBounds=fo.getStringBounds(name, g.getFontRenderContext());
	    
	    int trueWidth = myScreen.getScreenWidth();
	    int trueHeight = myScreen.getScreenHeight();
	        
	    int widthBefore = drawArea.width;
	    int heightBefore = drawArea.height;
	    
	    double scale_w = (double)trueWidth / widthBefore;
	    double scale_h = (double)trueHeight / heightBefore;
	    g.setTransform( new AffineTransform( scale_w, 0, 0, scale_h, -drawArea.x, -drawArea.y ) );

	    g.setPaint(Color.white);
	    g.fill(new Rectangle2D.Double(0, 0, drawArea.getWidth(),drawArea.getHeight()));
	    
	    for (int i=0; i<MSGSIZE; i++){
	    	if (i < messages.size()){
		    	g.setPaint(msgcolors.elementAt(i));
		    	// Line i sits at the name height plus i times a tenth of the clip height divided
		    	// by 10.4; for a 520-pixel clip the lines are 50 pixels apart.
		    	g.drawString(messages.elementAt(i), 10, (int)nameBounds.getHeight()+(int)(drawArea.getHeight()/10.4*i));
	    	}
	    }
	}

	public AbstractSelectletStub getSelectletStub() {
		return mySelectlet;
	}

	@Override
	public String getDispletName() {
		return "Broadcast log";
	}

	@Override
	public String gainedFocus() {
		// A new receiver is created on each focus gain, and lostFocus needs this receiver to be
		// set.
		rec = new BroadcastLogReceiver();
		rec.addBroadcastLogListener(this, 10);
		return null;
	}

	@Override
	public void lostFocus() {
		rec.removeBroadcastLogListener(this);
		rec = null;
	}
	
	/**
	 * Getter for the {@link AbstractSelectlet} class associated with this {@link AbstractDisplet}
	 * class.	
	 * @return The {@link AbstractSelectlet} class being associated with this {@link AbstractDisplet}.
	 */
	public Class<?extends AbstractSelectlet> getSelectletClass(){
		return BroadcastLogSelectlet.class;
	}

	@Override
	public void logReceived(long time, String sender, byte[] senderIP,
			int level, int flags, String message, String[] tags) {
		// The index is clamped to the table: level 25 gives index 2 (red), level 95 gives 7
		// (orange), and a negative level gives 0.
		int colorIndex = Math.max(0, Math.min(colors.length - 1, level/10));
		messages.add(message);
		msgcolors.add(colors[colorIndex]);
		// Both vectors are trimmed together so that each message keeps its colour at the same
		// index.
		if (messages.size() > MSGSIZE){
			messages.remove(0);
			msgcolors.remove(0);
		}
		repaint();
	}

	@Override
	public void propsReceived(long time, String sender, byte[] senderIP,
			int level, int flags, Properties payload, String[] tags) {		
	}
}
