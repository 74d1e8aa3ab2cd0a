/*
 * Polls a remote battery over RMI for per-cell voltages and temperatures and shows them on an SVG
 * diagram loaded into a Batik canvas. Each cell's rectangle is coloured by how far its value lies
 * from the average over all cells, and coloured path traces plot recent history. A worker thread
 * started once the SVG document begins loading runs the four update methods on the canvas update
 * queue once per second. The voltage and temperature updates share a connected flag and retry
 * time, so whichever runs first after a failure is the one that rebuilds the client. Losing focus
 * interrupts that thread and disposes the canvas.
 */
package zallaro.syslab.gui.wall.displets.edison;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.File;
import java.util.MissingResourceException;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherAdapter;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherEvent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.LithiumBatteryRMIClient;
import zallaro.syslab.gui.JSVGIgnoreViewBoxCanvas;
import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.selectlets.edison.CellLevelVisualisationSelectlet;

/**
 * Displet that polls a remote lithium battery for its cell voltages and
 * temperatures and shows them, relative to their averages, on an SVG diagram
 * together with trace plots of their recent history.
 */
public class CellLevelVisualisationDisplet extends AbstractDisplet implements Runnable {
	
	private static final Logger log = LogManager.getLogger(CellLevelVisualisationDisplet.class);
	
	private static final long serialVersionUID = 4823385476162565207L;
	
	private static final String BATTSERVER3 = System.getProperty("edison.batt3.host", "10.42.241.23");

	private static final String BATTUNIT3 = "edison1";

	private static final String STYLEATTR = "style";

	/**
	 * Seventeen colour steps, from black through blue, green, yellow and red to violet; the middle
	 * entry (index 8) is the colour for a cell exactly at the average.
	 */
	private static final String[] COLORSCALE = { "000000", "000055", "0000aa", "0000ff",	"0055ff", "00aaff", "00ffff", "00ffaa", "55ff55", "aaff00", "ffff00", "ffaa00", "ff5500", "ff0000", "ff007f", "ff00ff", "ce00ff" };

	/**
	 * Twelve rows of eight ids of SVG rectangles, one row per module; the row and column order
	 * match cellVoltages, so [i][j] here colours cellVoltages[i][j].
	 */
	private static final String[][] VOLTRECTS = {
		{ "rect6708", "rect6710", "rect6712", "rect6718", "rect6724", "rect6722", "rect6720", "rect6714" },
		{ "rect6811", "rect6813", "rect6815", "rect6821", "rect6827", "rect6825", "rect6823", "rect6817" },
		{ "rect6831", "rect6833", "rect6835", "rect6841", "rect6847", "rect6845", "rect6843", "rect6837" },
		{ "rect6851", "rect6853", "rect6855", "rect6861", "rect6867", "rect6865", "rect6863", "rect6857" },
		{ "rect6871", "rect6873", "rect6875", "rect6881", "rect6887", "rect6885", "rect6883", "rect6877" },
		{ "rect6891", "rect6893", "rect6895", "rect6901", "rect6907", "rect6905", "rect6903", "rect6897" },
		{ "rect6911", "rect6913", "rect6915", "rect6921", "rect6927", "rect6925", "rect6923", "rect6917" },
		{ "rect6931", "rect6933", "rect6935", "rect6941", "rect6947", "rect6945", "rect6943", "rect6937" },
		{ "rect6951", "rect6953", "rect6955", "rect6961", "rect6967", "rect6965", "rect6963", "rect6957" },
		{ "rect6971", "rect6973", "rect6975", "rect6981", "rect6987", "rect6985", "rect6983", "rect6977" },
		{ "rect6991", "rect6993", "rect6995", "rect7001", "rect7007", "rect7005", "rect7003", "rect6997" },
		{ "rect7011", "rect7013", "rect7015", "rect7021", "rect7027", "rect7025", "rect7023", "rect7017" } };
	
	/**
	 * Same layout as VOLTRECTS but for the temperature rectangles, indexed like cellTemps.
	 */
	private static final String[][] TEMPRECTS = {
		{ "rect7169", "rect7171", "rect7173", "rect7177", "rect7183", "rect7181", "rect7179", "rect7175" },
		{ "rect7209", "rect7211", "rect7213", "rect7217", "rect7223", "rect7221", "rect7219", "rect7215" },
		{ "rect7227", "rect7229", "rect7231", "rect7235", "rect7241", "rect7239", "rect7237", "rect7233" },
		{ "rect7245", "rect7247", "rect7249", "rect7253", "rect7259", "rect7257", "rect7255", "rect7251" },
		{ "rect7263", "rect7265", "rect7267", "rect7271", "rect7277", "rect7275", "rect7273", "rect7269" },
		{ "rect7281", "rect7283", "rect7285", "rect7289", "rect7295", "rect7293", "rect7291", "rect7287" },
		{ "rect7299", "rect7301", "rect7303", "rect7307", "rect7313", "rect7311", "rect7309", "rect7305" },
		{ "rect7317", "rect7319", "rect7321", "rect7325", "rect7331", "rect7329", "rect7327", "rect7323" },
		{ "rect7335", "rect7337", "rect7339", "rect7343", "rect7349", "rect7347", "rect7345", "rect7341" },
		{ "rect7353", "rect7355", "rect7357", "rect7361", "rect7367", "rect7365", "rect7363", "rect7359" },
		{ "rect7371", "rect7373", "rect7375", "rect7379", "rect7385", "rect7383", "rect7381", "rect7377" },
		{ "rect7389", "rect7391", "rect7393", "rect7397", "rect7403", "rect7401", "rect7399", "rect7395" } };
	
	/**
	 * A voltage deviation from the mean is clamped into LOWVOLT..HIVOLT before picking a colour,
	 * so the 255-wide range over 17 colours gives bins 15 wide.
	 */
	private static final double LOWVOLT = -127.5;

	private static final double HIVOLT = 127.5;

	/**
	 * Temperature deviations use a 17-wide range, so with 17 colours each bin is exactly 1.0 wide.
	 */
	private static final double LOWTEMP = -8.5;

	private static final double HITEMP = 8.5;

	/**
	 * Samples kept per trace; with one sample per TRACESTEP this holds 180 x 5 s, i.e. fifteen
	 * minutes of history.
	 */
	private static final int TRACELEN = 180;

	/**
	 * The poll loop runs every POLLCYCLE ms but traces only take a new sample every TRACESTEP ms,
	 * so about one poll in five adds a trace point.
	 */
	private static final int POLLCYCLE = 1000;
	private static final int TRACESTEP = 5000;

	private long lastTempTrace = 0;
	private long lastVoltTrace = 0;

	private double[][] cellVoltages;

	private double[][] cellTemps;
	
	/**
	 * One trace per voltage cell (12 x 8 = 96 rows) but only one per temperature module (12 rows),
	 * each TRACELEN long with the newest sample last.
	 */
	private double[][] voltageTraces;
	private double[][] tempTraces;

	private double avgVoltage;
	private double avgTemp;

	private static final double steps = COLORSCALE.length;
	
	private static final String svgNS = "http://www.w3.org/2000/svg";
	
	private LithiumBatteryRMIClient cli;
	private RMITransportDetails rmiTrDBatt;
	private String interfaceName = "typebased_RMI_LithiumBattery";
	private int port = 1099;
	private boolean connected;
	private String connectionError;

	/**
	 * Reconnect timing: after a failure no new client is built until the clock reaches
	 * nextConnected, which moves forward by backOffStep.
	 */
	private long lastConnected;
	private long backOffStep;
	private long nextConnected;
	
	private JSVGIgnoreViewBoxCanvas canvas;
	private SVGDocument document;
	private Thread myThread;

    /**
     * Builds the RMI client and sizes every buffer from the rectangle tables; if the client cannot
     * be built the displet still starts, marked disconnected, with a first retry one second later.
     */
    public CellLevelVisualisationDisplet() {

        port = 1099;
        cli = null;
		try {
			rmiTrDBatt = new RMITransportDetails(BATTSERVER3, port, interfaceName, BATTUNIT3);
			cli = new LithiumBatteryRMIClient();
			cli.setTransportDetails(rmiTrDBatt);
			connected = true;
			connectionError = "";
		} catch (CommunicationException e) {
			connected = false;
			System.out.println("NO connection to battery.");
			connectionError = e.getMessage();
			lastConnected = System.currentTimeMillis();
			backOffStep = 1000;
			nextConnected = lastConnected + backOffStep;
		}
		
		cellVoltages = new double[VOLTRECTS.length][VOLTRECTS[0].length];
		cellTemps = new double[TEMPRECTS.length][TEMPRECTS[0].length];
		voltageTraces = new double[VOLTRECTS.length * VOLTRECTS[0].length][TRACELEN];
		tempTraces = new double[TEMPRECTS.length][TRACELEN];
		for (int i = 0; i < voltageTraces.length; i++) {
			for (int j = 0; j < TRACELEN; j++) {
				// Traces start at 3500.0 and 200.0, the same offsets getLine subtracts, so an
				// unfilled trace draws as a flat line on the lower baseline.
				voltageTraces[i][j] = 3500.0;
			}
		}
		for (int i = 0; i < tempTraces.length; i++) {
			for (int j = 0; j < TRACELEN; j++) {
				tempTraces[i][j] = 200.0;
			}
		}
    }

	@Override
	public void run() {
		// Each pass sends one batch of updates and then sleeps, so a poll that takes time pushes
		// the next one back rather than overlapping with it.
		while(!Thread.interrupted()) {
			try {
				// Run the updates in the canvas update thread
				canvas.getUpdateManager().getUpdateRunnableQueue().invokeAndWait(new Runnable() {
					@Override
					public void run() {
						updateVoltages();
						updateTemperatures();
						updateVoltageTraces();
						updateTempTraces();
					}
				});
			} catch	(InterruptedException e1) {
				// Sets the interrupt flag again, which catching the exception had cleared, before
				// leaving the loop.
				Thread.currentThread().interrupt();
				break;
			}
			// Sleep for the next update
			try {
				Thread.sleep(POLLCYCLE);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
	}

	@Override
	public String gainedFocus() {

		// Builds a new canvas on every focus gain; lostFocus throws it away again.
		this.setLayout(new BorderLayout());

		canvas = new JSVGIgnoreViewBoxCanvas();
		
		this.add(canvas);

		// ALWAYS_DYNAMIC makes Batik treat the document as dynamic, so it provides the update
		// manager that run() needs and repaints after DOM changes.
		canvas.setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);

		canvas.addSVGLoadEventDispatcherListener(new SVGLoadEventDispatcherAdapter() {
			// The poll thread is started only here, once the document exists, because every update
			// method reads elements from it.
			public void svgLoadEventDispatchStarted(SVGLoadEventDispatcherEvent e) {
				document = canvas.getSVGDocument();
				myThread = new Thread(CellLevelVisualisationDisplet.this);
				myThread.start();			
			}
		});

		try {
			// A relative path, resolved against the process working directory.
			File f = new File("media/cell_level_visualisation.svg");
			canvas.setURI(f.toURI().toString());
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		if (mySelectlet != null) {
			return mySelectlet.activate(myScreen);
		}
		
		return null;
	}
	@Override public String getDispletName() {
		return "EDISON cell level visualisation";
	}

	protected void registerListeners() {
	}

	@Override public void lostFocus() {
		// The poll thread is stopped before the canvas is disposed so it stops queueing updates
		// against a canvas that is being torn down.
		if (myThread != null) {
			myThread.interrupt();
			myThread = null;
		}
		removeAll();
		if (canvas != null) {
			try {
				canvas.stopProcessing();
				canvas.dispose();
				canvas.setURI(null);
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
			canvas = null;
		}
		document = null;
	}

	@Override
	public void paintDisplet(Graphics2D g) {
	}
	
	@Override public Class<? extends AbstractSelectlet> getSelectletClass() {
		return CellLevelVisualisationSelectlet.class;
	}


	/**
	 * Refreshes cellVoltages from the client if connected, samples the traces when due, then
	 * writes the average into the title text and recolours each voltage rectangle from its
	 * deviation.
	 */
	private void updateVoltages() {
		double avg = 0;
		double numCells = 0;

		// A reconnect attempt only happens after nextConnected; on success the read below runs in
		// this same call.
		if (connected == false && System.currentTimeMillis() >= nextConnected) {				
			try {
				cli = new LithiumBatteryRMIClient();
				cli.setTransportDetails(rmiTrDBatt);
				connected = true;
			} catch (MissingResourceException | CommunicationException e1) {
				connected = false;
				nextConnected = nextConnected + backOffStep;
			}
		}
		
		System.out.println("connected=" + connected);
		if (connected) {
			try {
				for (int i = 0; i < cellVoltages.length; i++) {
					// Row i of the display takes row i+1 of the returned values, so row 0 of the
					// reply is not shown; the client is queried once per row.
					cellVoltages[i] = cli.getCellVoltages().values[i+1];
					
					{ // This block is for debugging
						StringBuilder sb = new StringBuilder("Module " + i + " voltages: ");
						for (int j = 0; j < 8; j++) {
							sb.append(cellVoltages[i][j] + " | ");
						}
						System.out.println(sb.toString());
					}
				}
			} catch (InternalServerException e1) {
				// Any read failure marks the link down and schedules the next attempt backOffStep
				// ms from now; the last values read stay on screen.
				connected = false;
				lastConnected = System.currentTimeMillis();
				nextConnected = lastConnected + backOffStep;
			} catch (CommunicationException e) {
				connected = false;
				lastConnected = System.currentTimeMillis();
				nextConnected = lastConnected + backOffStep;
			}
		}

		double step = (HIVOLT - LOWVOLT) / steps;

		for (int i = 0; i < cellVoltages.length; i++) {
			for (int j = 0; j < cellVoltages[i].length; j++) {
				avg += cellVoltages[i][j];
				numCells++;
			}
		}

		// Each trace is shifted one place left, dropping its oldest sample, and the current value
		// is written into the last slot; ix walks the 96 traces in row-major cell order.
		if (lastVoltTrace + TRACESTEP < System.currentTimeMillis()) {
			int ix = 0;
			for (int i = 0; i < cellVoltages.length; i++) {
				for (int j = 0; j < cellVoltages[i].length; j++) {
					System.arraycopy(voltageTraces[ix], 1, voltageTraces[ix], 0, TRACELEN-1);
					voltageTraces[ix++][TRACELEN-1] = cellVoltages[i][j];
				}
			}
			lastVoltTrace = System.currentTimeMillis();
		}
		
		avgVoltage = avg/numCells;
		// The cast truncates the average toward zero, so 3512.9 is shown as 3512.
		int avgV = (int)avgVoltage;
		Element elt = document.getElementById("tspan3575");
		elt.setTextContent("Relative cell voltages, μ=" + avgV + "mV");
		for (int i = 0; i < cellVoltages.length; i++) {
			for (int j = 0; j < cellVoltages[i].length; j++) {
				double diff = cellVoltages[i][j] - avgVoltage;
				// Example: a cell 20 above the mean gives (20 + 127.5) / 15 = 9.83, bin 9; a cell
				// at the mean gives 8.5, bin 8; anything at 127.5 or more gives bin 17 and is
				// clamped below to the last colour.
				double bin = Math.floor((diff - LOWVOLT) / step);
				int binc = bin >= steps ? (int)steps-1 : bin < 0 ? 0 : (int)bin;
				elt = document.getElementById(VOLTRECTS[i][j]);
				if (elt != null) {
					String sty = elt.getAttribute(STYLEATTR);
					// Only the first six-character fill colour in the style is replaced; a style
					// without one is written back unchanged.
					sty = sty.replaceFirst("fill:#\\w{6}", "fill:#" + COLORSCALE[binc]);
					elt.setAttribute(STYLEATTR, sty);
				}
			}
		}
				
	}
	
	@Override
	public AbstractSelectletStub getSelectletStub() {
		return mySelectlet;
	}

	/**
	 * Creates each trace path on the first call and reuses it by id afterwards, rewriting its
	 * colour and shape each time.
	 */
	private void updateVoltageTraces() {
		Element elt = document.getElementById("layer1");
		for (int i = 0; i < voltageTraces.length; i++) {
			// Pads the index to three digits, so trace 7 is vtrace007 and trace 42 is vtrace042.
			String tname = "vtrace" + (i<100?"0":"") + (i<10?"0":"") + i;
			Element elc = document.getElementById(tname);
			if (elc == null) {
				elc=document.createElementNS(svgNS, "path");
				elc.setAttribute("id", tname);
			}
			// Hues are spread evenly over the colour wheel by index, so trace 0 is pure red and
			// the 96 traces each get a distinct hue.
			Color c = Color.getHSBColor((float)i/voltageTraces.length,1.0f,1.0f);
			String cs = (c.getRed()<16?"0":"") + Integer.toHexString(c.getRed()) +
					(c.getGreen()<16?"0":"") + Integer.toHexString(c.getGreen()) +
					(c.getBlue()<16?"0":"") + Integer.toHexString(c.getBlue());
			elc.setAttribute(STYLEATTR, "fill:none;stroke:#" + cs + ";stroke-width:2;stroke-linecap:round;stroke-linejoin:round;stroke-miterlimit:4;stroke-opacity:1;stroke-dasharray:none");
			elc.setAttribute("d", getLine(700.0, 575.0, 215.0, 4.6, 0.45, voltageTraces[i], 3500.0));
			// Appending an element already in layer1 moves it to the end rather than duplicating
			// it, so each path occurs once and stays drawn above earlier children.
			elt.appendChild(elc);
		}
	}

	private void updateTempTraces() {
		Element elt = document.getElementById("layer1");
		for (int i = 0; i < tempTraces.length; i++) {
			String tname = "ttrace" + (i<100?"0":"") + (i<10?"0":"") + i;
			Element elc = document.getElementById(tname);
			if (elc == null) {
				elc = document.createElementNS(svgNS, "path");
				elc.setAttribute("id", tname);
			}
			Color c = Color.getHSBColor((float)i/tempTraces.length,1.0f,1.0f);
			String cs = (c.getRed()<16?"0":"") + Integer.toHexString(c.getRed()) +
					(c.getGreen()<16?"0":"") + Integer.toHexString(c.getGreen()) +
					(c.getBlue()<16?"0":"") + Integer.toHexString(c.getBlue());
			elc.setAttribute(STYLEATTR, "fill:none;stroke:#" + cs + ";stroke-width:2;stroke-linecap:round;stroke-linejoin:round;stroke-miterlimit:4;stroke-opacity:1;stroke-dasharray:none");
			elc.setAttribute("d", getLine(700.0, 1000.0, 630.0, 4.6, 2.3125, tempTraces[i], 200.0));
			elt.appendChild(elc);
		}
	}

	/**
	 * Builds a relative SVG path: a value above yofs is drawn upward from baseline yup, a value at
	 * or below it downward from ydown, so positive and negative deviations sit in separate bands;
	 * x advances sx per sample.
	 */
	private String getLine(double x, double yup, double ydown, double sx, double sy, double[] data, double yofs) {
		double el0 = (data[0] - yofs) * sy;
		double oldel0 = el0;
		double oldy = el0 > 0 ? yup - el0 : ydown - el0;
		// After a lowercase m every later coordinate pair is a relative line-to, so the loop emits
		// offsets from the previous point only.
		StringBuffer ptxt = new StringBuffer("m " + x + "," + oldy + " ");
		double oldx = 0.0;
		for (int i = 0; i < data.length && i <= TRACELEN; i++) {
			el0 = (data[i] - yofs) * sy;
			// Does this sample cross the 0
			if (el0 * oldel0 < 0) {
				double newx = i*sx;
				// Example with sx 4.6: oldel0 10 and el0 -30 give dx1 = 4.6 x 10/40 = 1.15 and dx2
				// = 4.6 x 30/40 = 3.45, which add up to the full step.
				double dx1 = (newx - oldx) * (-oldel0 / (el0 - oldel0)); 
				double dx2 = (newx - oldx) * (el0 / (el0 - oldel0));
				double newy1 = oldel0 > 0 ? yup : ydown;
				double newy2 = el0 > 0 ? yup : ydown;
				double newy = el0 > 0 ? yup - el0 : ydown - el0;
				ptxt.append(dx1 + "," + (newy1 - oldy) + " ");
				oldy = newy1;
				ptxt.append("0" + "," + (newy2 - oldy) + " ");
				oldy = newy2;
				ptxt.append(dx2 + "," + (newy - oldy) + " ");
				oldx = newx;
				oldy = newy;
			} else {
				double newx = i*sx;
				double newy = el0 > 0 ? yup - el0 : ydown - el0;
				ptxt.append((newx - oldx) + "," + (newy - oldy) + " ");
				oldx = newx;
				oldy = newy;
			}
			oldel0 = el0;
		}
		return ptxt.toString();
	}
	
	/**
	 * Mirrors updateVoltages for temperatures, except that a reconnect here does not read in the
	 * same call, since the read sits in the else branch.
	 */
	private void updateTemperatures() {
		double avg = 0;
		double numCells = 0;

		if (!connected) {
			if (System.currentTimeMillis() >= nextConnected) {
				try {
					cli = new LithiumBatteryRMIClient();
					cli.setTransportDetails(rmiTrDBatt);
					connected = true;
				} catch (MissingResourceException | CommunicationException e2) {
					connected = false;
					nextConnected = nextConnected + backOffStep;
				}
			}
		} else if (connected) {
			try {
				double[][] ct = cli.getCellTemps().values;
				for (int i = 0; i < cellTemps.length; i++) {
					for (int j = 0; j < cellTemps[i].length; j++) {
						// Every column of row i takes the first value of row i of the reply, so
						// all eight rectangles in a module get the same colour.
						cellTemps[i][j] = ct[i][0];
					}
				}
			} catch (InternalServerException e1) {
				connected = false;
				lastConnected = System.currentTimeMillis();
				nextConnected = lastConnected + backOffStep;
			} catch (CommunicationException e) {
				connected = false;
				lastConnected = System.currentTimeMillis();
				nextConnected = lastConnected + backOffStep;
			}
		}

		double step = (HITEMP - LOWTEMP) / steps;

		for (int i = 0; i < cellTemps.length; i++) {
			for (int j = 0; j < cellTemps[i].length; j++) {
				avg += cellTemps[i][j];
				numCells++;
			}
		}
		
		if (lastTempTrace + TRACESTEP < System.currentTimeMillis()) {
			int ix = 0;
			for (int i = 0; i < cellTemps.length; i++) {
				System.arraycopy(tempTraces[ix], 1, tempTraces[ix], 0, TRACELEN-1);
				// Only column 0 of each module is sampled, matching the one trace per module.
				tempTraces[ix++][TRACELEN-1] = cellTemps[i][0];
			}
			lastTempTrace = System.currentTimeMillis();
		}
		
		avgTemp = avg/numCells;
		int avgT = (int)Math.round(avgTemp);
		Element elt = document.getElementById("tspan3579");
		// The rounded average is divided by ten with integer division before being shown, so 253
		// is displayed as 25.
		elt.setTextContent("Relative cell temperatures, μ="+ avgT/10 + "°C");
		for (int i = 0; i < cellTemps.length; i++) {
			for (int j = 0; j < cellTemps[i].length; j++) {
				double diff = cellTemps[i][j] - avgTemp;
				// With a bin width of 1.0, a module 3 below the mean gives -3 + 8.5 = 5.5, bin 5;
				// one at the mean gives bin 8, the middle colour.
				double bin = Math.floor((diff - LOWTEMP) / step);
				int binc = bin >= steps ? (int)steps-1 : bin < 0 ? 0 : (int)bin;
				elt = document.getElementById(TEMPRECTS[i][j]);
				if (elt != null) {
					String sty = elt.getAttribute(STYLEATTR);
					sty = sty.replaceFirst("fill:#\\w{6}", "fill:#" + COLORSCALE[binc]);
					elt.setAttribute(STYLEATTR, sty);
				}
			}
		}
	}
}
