/*
 * Keeps the newest log entries delivered by a broadcast log receiver and draws them as three
 * aligned columns of time, origin and message, clipped to bbox. logReceived appends one string to
 * each of three parallel deques and trims the oldest once more than NUMLINES are held. The
 * constructor seeds a startup line through the same method and then registers itself as a
 * listener. draw walks the three deques separately, restarting each column at the same top
 * baseline so that rows line up by position.
 */
package zallaro.syslab.gui.wall.displets.widgets;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Deque;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingDeque;

import zallaro.syslab.comm.bcast.BroadcastLogConstants;
import zallaro.syslab.comm.bcast.BroadcastLogListener;
import zallaro.syslab.comm.bcast.BroadcastLogReceiver;

/**
 * This is not really a widget but more of a demo.
 * It listens to all broadcast logs and shows them, continuously scrolling,
 * in a box.
 */
public class ScrollingLogWidget extends Object implements BroadcastLogListener {

    /**
     * Font for every row; draw takes the row spacing from its metrics.
     */
    private static final Font BASEFONT= new Font("Bitstream Vera Sans Mono", Font.PLAIN, 24);

    private static final Color timeColor= new Color(10551296);

    private static final Color origColor= new Color(8553090);

    private static final Color messColor= Color.black;

    /**
     * Formats times as hours:minutes:seconds.milliseconds; the instance is shared by all widgets.
     */
    private final static DateFormat TIMEFORMAT= new SimpleDateFormat("HH:mm:ss.SSS");

    /**
     * Maximum number of rows kept and drawn.
     */
    private static final int NUMLINES= 12;

    private static final int MAXORIGLEN= 12;

    private static final int MAXMSGLEN= 65;

    private double fontHeight;

    private Rectangle2D.Double bbox;

    /**
     * The three deques stay index-aligned because entries are added and removed in all of them
     * together.
     */
    private Deque<String> timeStr;

    private Deque<String> origStr;

    private Deque<String> messStr;

    private BroadcastLogReceiver receiver;

    //---------------------------------------

    public ScrollingLogWidget (Rectangle2D.Double bbox)
    {
        this.bbox= bbox;

        // The deques must exist before the startup line is added and before the listener is
        // registered, since logReceived writes to them.
        timeStr= new LinkedBlockingDeque< String>();
        origStr= new LinkedBlockingDeque< String>();
        messStr= new LinkedBlockingDeque< String>();

        logReceived(
                System.currentTimeMillis(),  // logTime
                "Visual",  // logOrigName
                new byte[] {127, 0, 0, 1},  // logOrigIP
                0,  // logCode
                0,  // logSeverity
                "--- Visualisation startup ---",  // logMessage
                BroadcastLogConstants.DEFAULTTAGS );

        // add listener to broadcast log
        receiver= new BroadcastLogReceiver (new String[]{"SYSLAB"});
        // From here on the receiver passes incoming logs to logReceived.
        receiver.addBroadcastLogListener(this, 0);
    }

    //---------------------------------------

    public void logReceived(
            long logTime,
            String logOrigName,
            byte[] logOrigIP,
            int logCode,
            int logSeverity,
            String logMessage,
            String[] logTags)
    {
        Date d= new Date(logTime/1000l);
        timeStr.add(TIMEFORMAT.format(d));
        // The origin is cut to 12 characters, trimmed and bracketed, so "Visual" becomes
        // "[Visual]"; messages are cut to 65 characters.
        origStr.add("["+logOrigName.substring(0,
                Math.min(MAXORIGLEN, logOrigName.length())).trim()+"]");
        messStr.add(logMessage.substring(0,
                Math.min(MAXMSGLEN, logMessage.length())).trim());

        int len= timeStr.size();
        // After each add the deques hold at most one row too many, so one removal from each brings
        // them back to NUMLINES.
        if (len > NUMLINES) {
            timeStr.remove();
            origStr.remove();
            messStr.remove();
        }
    }

    //---------------------------------------	

    public void propsReceived(
            long logTime,
            String logOrigName,
            byte[] logOrigIP,
            int logCode,
            int logSeverity,
            Properties logProperties,
            String[] logTags)
    {
    }

    //---------------------------------------	

    public void draw(Graphics2D g)
    {


        // store old clip
        Shape oldclip= g.getClip();

        g.setColor(Color.black);

        // draw bounding box and set clip
        g.setClip(bbox);

        g.draw(bbox);

        // draw log text

        // determine font height

        g.setFont(BASEFONT);
        fontHeight= g.getFontMetrics().getHeight();

        Iterator< String> ti= timeStr.iterator();

        // Every column starts at the first baseline, 25 px below the top of the box, and steps by
        // one font height per row; the columns sit at x+10, x+190 and x+400.
        double _ypos= bbox.y+25.0f;
        double ypos= _ypos;
        g.setColor(timeColor);
        while (ti.hasNext()) {
            String ts= ti.next();
            g.drawString(ts, (float) (bbox.x+10), (float) ypos);
            ypos+= fontHeight;
        }


        ypos= _ypos;
        g.setColor(origColor);
        Iterator< String> oi= origStr.iterator();
        while (oi.hasNext()) {
            String os= oi.next();
            g.drawString(os, (float) (bbox.x+190),(float) ypos);
            ypos+= fontHeight;
        }

        ypos= _ypos;
        g.setColor(messColor);
        Iterator< String> mi= messStr.iterator();
        while (mi.hasNext()) {
            String ms= mi.next();
            g.drawString(ms, (float) (bbox.x+400),(float)  ypos);
            ypos+= fontHeight;
        }

        // restore old clip
        g.setClip(oldclip);
    }

    //-----------------------------------
}
