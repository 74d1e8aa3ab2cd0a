/*
 * Shows a wall panel with a wind power reading, its share of a fixed maximum, and a row of blocks
 * for the house's heaters. gainedFocus fetches the shared state monitor and starts a background
 * thread that runs recalculate and then repaint every three seconds. The thread stops when
 * lostFocus clears running and interrupts it. recalculate counts heater actuators from the monitor
 * and reads a web page for a power figure, storing results in numHeaters, numActiveHeaters, Pw and
 * percW. paintDisplet draws only from those fields.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.html.HTMLDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.displets.flexhouse.FlexHouseStateMonitor;
import zallaro.syslab.gui.wall.selectlets.SimpleFlexHouseSelectlet;
import zallaro.syslab.model.flexhouse.AbstractActuator;
import zallaro.syslab.model.flexhouse.ActuatorGroup;
import zallaro.syslab.model.flexhouse.FlexhouseDeviceType;

/**
 * Displet that displays the state of the flex house by querying a webservice.
 * 
 * 
 */
public class SimpleFlexHouseDisplet extends AbstractDisplet implements Runnable {

    private static final Logger log = LogManager
	    .getLogger(SimpleFlexHouseDisplet.class);
    /**
     * The kW value that counts as 100 percent; for example, Pw 7.5 gives percW 50.
     */
    private static final double MAXPOWER = 15.0;
    /**
     * Pw holds the last parsed power in kW. percW holds its rounded percentage, a whole number
     * kept as a double.
     */
    private double Pw = 0;
    private double percW = 0;

    /**
     * These starting counts are shown until the first recalculate replaces them.
     */
    private int numHeaters = 12;
    private int numActiveHeaters = 8;

    /**
     * Fills for the low, medium and high bands of percW; each carries an alpha value.
     */
    private static final Color lowColor = new Color(255, 158, 114, 191);
    private static final Color midColor = new Color(255, 249, 114, 222);
    private static final Color highColor = new Color(161, 255, 114, 191);

    private static final long UPDATE_TIME = 3000;
    /**
     * Static, so it is shared by every instance; gainedFocus sets it, and recalculate needs it set
     * first.
     */
    private static FlexHouseStateMonitor stateMonitor = null;
    private boolean running;
    private Thread myThread;
    HTMLDocument htmlDoc;
    URL url;

    public SimpleFlexHouseDisplet() {

	try {
	    url = new URL("http://powerdata.example:8081/");
	} catch (MalformedURLException e) {
	    e.printStackTrace();
	    log.error(e.getMessage(), e);
	}

    }

    /**
     * The loop sleeps before each recalculation, so fresh values first appear after UPDATE_TIME.
     * An interrupt from lostFocus ends the sleep, restores the interrupt flag and leaves the loop.
     */
    public void run() {

	running = true;

	while (running) {

	    try {
		Thread.sleep(UPDATE_TIME);
	    } catch (InterruptedException e) {
		Thread.currentThread().interrupt();
		running = false;
		break;
	    }

	    recalculate();
	    repaint();
	}
    }

    /**
     * Counts heaters from the monitor's actuator groups, skipping null groups, then scans the page
     * for the power value. The percentage is recomputed even when reading the page fails.
     */
    private void recalculate() {

	ActuatorGroup[] act = stateMonitor.getActuators();

	int active = 0;
	int total = 0;

	for (int i = 0; i < act.length; i++) {

	    ActuatorGroup ag = act[i];
	    if (ag != null) {

		Enumeration<AbstractActuator> ea = ag.elements();
		while (ea.hasMoreElements()) {

		    AbstractActuator aa = ea.nextElement();
		    if (aa.getType() == FlexhouseDeviceType.HeaterActuator) {
			total++;

			// A heater counts as active only when its value is above 0.5.
			if (aa.getValue().value > 0.5) {
			    active++;
			}
		    }
		}

	    }
	}

	numHeaters = total;
	numActiveHeaters = active;

	htmlDoc = null;
	try {

	    URLConnection connection = url.openConnection();
	    InputStream is = connection.getInputStream();
	    InputStreamReader isr = new InputStreamReader(is);
	    BufferedReader br = new BufferedReader(isr);

	    String line;
	    boolean found = false;
	    // Matches "power production", any non-digits, then digits, a point and digits. For "power
	    // production: 7.05 kW", group 1 is "7" and group 2 is "05".
	    Pattern pwrPat = Pattern.compile("power production\\D*(\\d*)[.](\\d*)");
	    Matcher pwrMat;

	    // Reads lines until one matches; reaching the end of the stream without a match sets Pw to
	    // 0.
	    while (!found) {
		line = br.readLine();
		if (line != null) {
		    pwrMat = pwrPat.matcher(line.trim());
		    if (pwrMat.find()) {
			found = true;
			try {
			    double pre = Integer.valueOf(pwrMat.group(1))
				    .doubleValue();
			    double post = Integer.valueOf(pwrMat.group(2))
				    .doubleValue()
				    / Math.pow(10, pwrMat.group(2).length());
			    // Shifts the fraction digits behind the point by their count, e.g. "25" becomes 0.25
			    // and "05" becomes 0.05, so "7.05" reads as 7.05.
			    while (post >= 1) {
				post = post / 10;
			    }
			    Pw = pre + post;
			} catch (Exception e) {
			    // An empty digit group, as in "7.", makes Integer.valueOf throw, so Pw becomes 0.
			    Pw = 0;
			}
		    }
		} else {
		    Pw = 0;
		    break;
		}
	    }
	    br.close();
	} catch (IOException e) {
	    e.printStackTrace();
	    // On an IOException, Pw keeps its previous value.
	    log.error(e.getMessage(), e);
	}

	// For example, Pw 5.0 gives 33.33, which rounds to 33.
	percW = Math.round(Pw * 100 / MAXPOWER);

    }

    public void paintDisplet(Graphics2D g) {

	// If myScreen is null, then nothing has yet been set
	if (myScreen != null) {

	    // The clip bounds serve as the drawing area; the transform scales from clip size to screen
	    // size and shifts by the clip origin.
	    Rectangle drawArea = g.getClipBounds();

	    // Now transform the coordinate system
	    // To avoid the problem with the stroke, i.e. width limit, it is
	    // easiest to transfom the graphics object

	    int trueWidth = myScreen.getScreenWidth();
	    int trueHeight = myScreen.getScreenHeight();

	    int widthBefore = drawArea.width;
	    int heightBefore = drawArea.height;

	    // For example, a screen 1920 wide drawn into a clip 960 wide gives scale_w 2.0.
	    double scale_w = (double) trueWidth / widthBefore;
	    double scale_h = (double) trueHeight / heightBefore;

	    g.setTransform(new AffineTransform(scale_w, 0, 0, scale_h,
		    -drawArea.x, -drawArea.y));

	    // Fill the area with white
	    g.setPaint(Color.white);
	    g.fill(new Rectangle2D.Double(0, 0, drawArea.getWidth(), drawArea
		    .getHeight()));

	    // paint polygon by color in the different areas
	    if (percW <= 33.3) {

		g.setPaint(lowColor);
		paintLowPolygon(g, drawArea.getWidth(), drawArea.getHeight());

	    } else if (percW <= 66.7) {

		g.setPaint(midColor);
		paintMidPolygon(g, drawArea.getWidth(), drawArea.getHeight());

	    } else {

		g.setPaint(highColor);
		paintHighPolygon(g, drawArea.getWidth(), drawArea.getHeight());

	    }

	    g.setPaint(Color.black);

	    DecimalFormat df = new DecimalFormat("0.00");

	    String Pwform = df.format(Pw);

	    // Positions are fractions of the drawing area, so the layout follows its size.
	    paintCenterString(g, "Wind power trend", 90, drawArea.getCenterX(),
		    drawArea.getHeight() * 0.15);

	    paintCenterString(g, Pwform + " kW", 60, drawArea.getWidth() * 0.4,
		    drawArea.getHeight() * 0.25);

	    paintCenterString(g, (int) percW + " %", 60,
		    drawArea.getWidth() * 0.6, drawArea.getHeight() * 0.25);

	    paintCenterString(g, "Low", 60, drawArea.getWidth() * 0.3,
		    drawArea.getHeight() * 0.37);

	    paintCenterString(g, "Medium", 60, drawArea.getWidth() * 0.5,
		    drawArea.getHeight() * 0.37);

	    paintCenterString(g, "High", 60, drawArea.getWidth() * 0.7,
		    drawArea.getHeight() * 0.37);

	    paintCenterString(g, "Flexhouse heat", 90, drawArea.getCenterX(),
		    drawArea.getHeight() * 0.7);

	    g.setPaint(Color.red);
	    // Centres sit 0.06 of the width apart, and hw/2 centres the row. With 12 heaters, hw is
	    // 0.34, the first centre is at 0.17 and the last at 0.83, symmetric about 0.5.
	    double hw = 1.0 - 0.06 * (numHeaters - 1);

	    for (int i = 0; i < numHeaters; i++) {
		// The first numActiveHeaters blocks stay red; the paint change persists for every later
		// block.
		if (i == numActiveHeaters)
		    g.setPaint(Color.LIGHT_GRAY);
		paintHeaterSymbol(g, 70, 80, drawArea.getWidth()
			* (hw / 2 + 0.06 * i), drawArea.getHeight() * 0.72);
	    }

	}
    }

    /**
     * Fills an outline running from the top band down the left column to the label row at 0.37,
     * under the "Low" label.
     */
    private void paintLowPolygon(Graphics2D g, double w, double h) {

	GeneralPath gp = new GeneralPath();

	gp.moveTo(w * 0.22, h * 0.37);
	gp.lineTo(w * 0.22, h * 0.12);

	gp.lineTo(w * 0.75, h * 0.12);

	gp.lineTo(w * 0.75, h * 0.26);
	gp.lineTo(w * 0.38, h * 0.26);

	gp.lineTo(w * 0.38, h * 0.37);
	gp.lineTo(w * 0.22, h * 0.37);

	g.fill(gp);
    }

    /**
     * Same outline as the low one, with the lower column moved to the middle, under "Medium".
     */
    private void paintMidPolygon(Graphics2D g, double w, double h) {

	GeneralPath gp = new GeneralPath();

	gp.moveTo(w * 0.38, h * 0.37);
	gp.lineTo(w * 0.62, h * 0.37);

	gp.lineTo(w * 0.62, h * 0.26);
	gp.lineTo(w * 0.78, h * 0.26);

	gp.lineTo(w * 0.78, h * 0.12);
	gp.lineTo(w * 0.22, h * 0.12);

	gp.lineTo(w * 0.22, h * 0.26);
	gp.lineTo(w * 0.38, h * 0.26);

	gp.lineTo(w * 0.38, h * 0.37);

	g.fill(gp);

    }

    /**
     * Mirror of the low outline, with the lower column at the right, under "High".
     */
    private void paintHighPolygon(Graphics2D g, double w, double h) {

	GeneralPath gp = new GeneralPath();

	gp.moveTo(w * 0.78, h * 0.37);
	gp.lineTo(w * 0.78, h * 0.12);

	gp.lineTo(w * 0.25, h * 0.12);

	gp.lineTo(w * 0.25, h * 0.26);
	gp.lineTo(w * 0.62, h * 0.26);

	gp.lineTo(w * 0.62, h * 0.37);
	gp.lineTo(w * 0.78, h * 0.37);

	g.fill(gp);

    }

    private void paintHeaterSymbol(Graphics2D g, double width, double height,
	    double cx, double cy) {

	Shape s = new Rectangle2D.Double(cx - width / 2, cy - height / 2,
		width, height);
	g.fill(s);

    }

    /**
     * Subtracts half the string's width and height from the given centre before drawing, so the
     * text sits around that point.
     */
    private void paintCenterString(Graphics2D g, String s, int fsize,
	    double cx, double cy) {

	Font fo = new Font("Helvetica", Font.BOLD, fsize);
	g.setFont(fo);

	Rectangle2D nameBounds = fo.getStringBounds(s, g.getFontRenderContext());
	g.drawString(s, (int) (cx - nameBounds.getWidth() / 2),
		(int) (cy - nameBounds.getHeight() / 2));
    }

    public AbstractSelectletStub getSelectletStub() {
	return mySelectlet;
    }

    public String getDispletName() {
	return "Simple Flexhouse status";
    }

    /**
     * Each call starts a new thread; the return value is always null.
     */
    public String gainedFocus() {

	stateMonitor = FlexHouseStateMonitor.getDataMonitor();

	myThread = new Thread(this);
	myThread.start();
	return null;
    }

    /**
     * Clearing running alone would leave the thread asleep for up to UPDATE_TIME, so the interrupt
     * ends it sooner.
     */
    public void lostFocus() {
	running = false;
	myThread.interrupt();
	myThread = null;

    }

    @Override
    public Class<? extends AbstractSelectlet> getSelectletClass() {
	return SimpleFlexHouseSelectlet.class;
    }

}
