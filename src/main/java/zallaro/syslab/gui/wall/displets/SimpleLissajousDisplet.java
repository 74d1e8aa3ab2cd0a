package zallaro.syslab.gui.wall.displets;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.DEIFPanelInstrumentRMIClient;
import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.selectlets.SimpleLissajousSelectlet;
import zallaro.syslab.gui.wall.selectlets.SimpleLissajousSelectletStub;

/**
 * Simple displet displaying data in a Lissajous diagram.
 * 
 */
public class SimpleLissajousDisplet extends AbstractDisplet implements
	ChangeListener, Runnable {

    private static final Logger log = LogManager
	    .getLogger(SimpleLissajousDisplet.class);

    /** Servers to read the instruments from */
    private static final String[] servers = {"substation.example"};
    private static final String[] units = {"319-2"};
    /**
     * instrnums and servernums are indexed by slot: slot i reads instrument instrnums[i] from the
     * client at servernums[i].
     */
    private static final int[] instrnums = {0, 1};
    private static final int[] servernums = {0, 0};

    /** Serial UID */
    private static final long serialVersionUID = -1718246647930737153L;

    /** The number of input slots */
    private static final int NUM_SLOTS = 2;

    /** Array containing colours to paint by */
    private static final Color[] cols = {Color.BLACK, Color.RED.darker()};

    /** The number of elements to draw for each line */
    private static final int MAXELEMENTS = 100;

    /** The stroke used to paint with, when drawing the polygon */
    private static final Stroke BIGSTROKE = new BasicStroke(10);

    /** The values to paint */
    private float[] fvalues, uvalues, lastx, lasty;

    /** Flag signaling that the values are fresh */
    private boolean[] fresh;

    /** The polygons that gets repainted as needed */
    private ArrayList<LinkedList<Line2D.Float>> polys;

    private volatile boolean running;

    /** The reader thread that is currently allowed to run */
    private volatile Thread reader;

    /**
     * Create the displet, including creating the selectlet stub.
     */
    public SimpleLissajousDisplet() {
	SimpleLissajousSelectletStub stub = null;
	try {

	    stub = new SimpleLissajousSelectletStub();

	} catch (RemoteException e1) {
	    System.out
		    .println("SimpleLissajousDisplet: Could not initialise selectlet stub.");
	    e1.printStackTrace();
	    log.error(e1.getMessage(), e1);
	    // The displet cannot work without its stub, so the whole program exits.
	    System.exit(1);
	}

	mySelectlet = stub;
	active = 0;
	running = false;

	stub.addChangeListener(this);

	// These arrays have length 2 and must match NUM_SLOTS, which the loops index with.
	fvalues = new float[2];
	uvalues = new float[2];
	lastx = new float[2];
	lasty = new float[2];
	fresh = new boolean[2];
	polys = new ArrayList<LinkedList<Line2D.Float>>();
	for (int i = 0; i < NUM_SLOTS; i++) {
	    fvalues[i] = 0;
	    uvalues[i] = 0;
	    polys.add(new LinkedList<Line2D.Float>());
	    fresh[i] = true;
	}
    }

    @Override
    public void paintDisplet(Graphics2D g) {

	int screen_w = myScreen.getScreenWidth();
	int screen_h = myScreen.getScreenHeight();

	Font _SMALLFONT = new Font("Arial", Font.BOLD, screen_w / 40);
	Font _BIGFONT = new Font("Arial", Font.BOLD, screen_w / 22);

	int w = screen_w;
	int h = screen_h;
	int x = 0;
	int y = 0;

	g.setColor(Color.white);
	g.fillRect(x, y, w, h);

	g.setColor(Color.black);
	int n = y + h / 2;
	int m = x + w / 2;
	g.drawRect(x + 5, y + 10, w-10, h-20);

	g.drawLine(x + 5, n, x + w - 5, n);
	g.drawLine(m, y + 10, m, y + h - 5);

	// Range could be calculated dynamically from history
	float rangex = 2f;
	float rangey = 20f;
	float sw2 = screen_w * 0.5f;
	float sh2 = screen_h * 0.5f;
	float xf = sw2 / rangex;
	float yf = sh2 / rangey;
	float ellwidth = sw2 / 16;
	float ellheight = sh2 / 9;

	// Now draw the data in the polys
	for (int i = 0; i < NUM_SLOTS; i++) {
	    // Bit i of active turns slot i on, e.g. active 3 draws both slots.
	    if ((active & (1 << i)) > 0) {
		LinkedList<Line2D.Float> ll = polys.get(i);
		g.setColor(cols[i]);
		// Draw an ellipse outlined at the current point
		float ex = sw2 + (fvalues[i] - 50) * xf;
		float ey = sh2 - (uvalues[i] - 400) * yf;
		g.fill(new Ellipse2D.Float(ex - ellwidth / 2, ey - ellheight / 2,
			ellwidth, ellheight));
		// A fresh slot has no previous point, so its trail is cleared and the first segment waits
		// for the next paint.
		if (!fresh[i]) {
		    {
			ll.add(new Line2D.Float(ex, ey, lastx[i], lasty[i]));
			// The trail keeps at most MAXELEMENTS segments, dropping the oldest first.
			if (ll.size() > MAXELEMENTS)
			    ll.remove();

			g.setStroke(BIGSTROKE);
			// Older segments are more transparent: segment j gets alpha 2.55 times j, so the
			// newest is almost opaque.
			float alphaDrop = 255f / MAXELEMENTS;
			for (int j = 0; j < ll.size(); j++) {
			    Color c = g.getColor();
			    g.setColor(new Color(c.getRed(), c.getGreen(), c
				    .getBlue(), (int) (alphaDrop * j)));
			    g.draw(ll.get(j));
			}
		    }
		} else {
		    fresh[i] = false;
		    ll.clear();
		}
		g.setColor(Color.black);
		lastx[i] = ex;
		lasty[i] = ey;
	    }
	}

	// XOR mode keeps the labels readable over both the white background and the coloured trails.
	g.setXORMode(Color.WHITE);
	g.setFont(_SMALLFONT);
	// Insert the numbers
	for (float f = 48; f <= 52; f += 0.5) {
	    g.drawString(new Float(f).toString(), sw2 + (f - 50) * xf, sh2);
	}
	for (float f = 380; f <= 420; f += 10) {
	    // 400 is skipped because that label would sit on the horizontal axis next to the frequency
	    // labels.
	    if (f != 400)
		g.drawString(new Float(f).toString(), sw2, sh2 - (f - 400) * yf);
	}

	g.setFont(_BIGFONT);
	int swi = g.getFontMetrics().stringWidth("f[Hz]");
	int she = g.getFontMetrics().getHeight();
	g.drawString("f[Hz]", screen_w - swi, sh2 + she);
	g.drawString("U[V]", sw2, she);
	g.setPaintMode();
    }

    @Override
    public String getDispletName() {
	return "Simple Lissajous";
    }

    /** Bit mask of the slots to draw */
    int active;

    @Override
    public void stateChanged(ChangeEvent event) {
	Object src = event.getSource();
	// The stub sends the new bit mask of active slots as the event source.
	active = (Integer) src;
    }

    @Override
    public String gainedFocus() {
	running = true;

	Thread t = new Thread(this);
	reader = t;
	t.start();

	// Every gainedFocus starts a new reader thread; running and reader decide when it stops.
	return mySelectlet.activate(myScreen);
    }

    @Override
    public void lostFocus() {
	running = false;
	mySelectlet.deactivate();
    }

    @Override
    public void run() {
	String interfaceName = "typebased_RMI_Substation";

	{
	    // Clients are made in the reader thread and released when it leaves, so each focus gets
	    // new connections.
	    RMITransportDetails[] rtd = new RMITransportDetails[servers.length];
	    DEIFPanelInstrumentRMIClient[] cli = new DEIFPanelInstrumentRMIClient[servers.length];
	    for (int i = 0; i < servers.length; i++) {
		rtd[i] = new RMITransportDetails(servers[i], 1099, interfaceName,
			units[i]);
		cli[i] = new DEIFPanelInstrumentRMIClient();
		try {
		    cli[i]
			    .setTransportDetails(rtd[i]);
		} catch (Exception e) {
		    e.printStackTrace();
		    log.error(e.getMessage(), e);
		}
	    }

	    while (running && reader == Thread.currentThread()) {

		try {
		    for (int i=0; i<NUM_SLOTS; i++) {
			fvalues[i] = (float) cli[servernums[i]]
				.getFrequency(instrnums[i]).value;
			uvalues[i] = (float) cli[servernums[i]]
				.getInterphaseVoltages(instrnums[i]).getPhaseAB().value;
		    }
		} catch (InternalServerException e) {

		} catch (CommunicationException e) {

		}

		// Updating the polys is done in paintDisplet

		repaint();

		// Now sleep a bit before the next update
		try {
		    Thread.sleep(500);
		} catch (InterruptedException e) {
		    Thread.currentThread().interrupt();
		    running = false;
		    break;
		}
	    }

	    // Now free the resources we use before we leave
	    for (int i = 0; i < servers.length; i++) {
		try {
		    cli[i].stop();
		} catch (Exception e) {
		    e.printStackTrace();
		    log.error(e.getMessage(), e);
		}
		cli[i] = null;
		rtd[i] = null;
	    }
	    rtd = null;
	    cli = null;
	}
    }

    public Class<? extends AbstractSelectlet> getSelectletClass() {
	return SimpleLissajousSelectlet.class;
    }

    public AbstractSelectletStub getSelectletStub() {
	return mySelectlet;
    }
}
