/*
 * Shows live voltage-controller state by editing an SVG drawing loaded into a Batik canvas.
 * gainedFocus builds the canvas, and once the document starts loading it keeps the document and
 * starts a polling thread. Each second that thread reconnects over RMI if needed and fetches bus
 * voltages and per-unit power and power differences. It then, on Batik's update queue, rewrites
 * the voltage line, power bars, difference arrows and value texts. lostFocus interrupts the thread
 * and tears down the canvas.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.io.File;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.Arrays;

import org.apache.batik.bridge.Window;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherAdapter;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherEvent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import zallaro.syslab.control.demo.simplevoltctrl.SimpleVoltageControllerGUIInterface;
import zallaro.syslab.gui.JSVGIgnoreViewBoxCanvas;
import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.selectlets.PanelInstrumentSelectlet;

public class VoltageControlAllInOneDisplet extends AbstractDisplet implements Runnable {

	private static final Logger log = LogManager.getLogger(VoltageControlAllInOneDisplet.class);
	
	/**
	 * Volatile because it is written on the focus thread and read by the polling thread.
	 */
	private volatile JSVGCanvas canvas;
	  // Reference to the SVG document
	private volatile Document document;
	// Reference to the SVG window
	private volatile Window window;

	private volatile Object interval;
	
	/**
	 * Formats one decimal place, so 3.46 prints as "3.5".
	 */
	private static final DecimalFormat ONEDOTONE = new DecimalFormat("0.0");
	
	private static final String PATHATTR = "d";
	private static final String HEIGHTATTR = "height";
	private static final String YATTR = "y";
	
	/* VOLTAGE STUFF */
	private double[] voltages = new double[VOLTSUPPTS.length];
	// X values...
	private static final double[] VOLTSUPPTS = 
			new double[]{
				192.86, 477.14, 984.29, 1467.14, 1560.0, 1654.29, 1867.14};
	// Corresponding Y values will be found at converting VOLTs to screen Y
	private static final double VOLTMIN = 370;
	/**
	 * Voltages map linearly onto screen Y. 370 maps to 622.857 and 430 to 382.857, so higher
	 * voltage draws higher up, and 400 lands at 502.857.
	 */
	private static final double VOLTMAX = 430;
	private static final double VOLTMINY = 622.857;
	private static final double VOLTMAXY = 382.857;
	/**
	 * The id of the path element whose "d" attribute becomes the voltage polyline.
	 */
	private static final String VOLTLINE = "path8619";
	
	/* Unit power stuff */
	private double[] unitp;
	private double[] unitdiffp;
	/**
	 * Power maps at 200/30 ≈ 6.667 pixels per unit, so 0 sits at y 176.338 and 15 at 76.338.
	 */
	private static final double PMIN = -15;
	private static final double PMAX = 15;
	private static final double PMINY = 276.338;
	private static final double PMAXY = 76.338;
	// SVG element ids of the unit power bars, arrows and value texts
	private static final String[] UNITBARS = new String[]{"rect8739", "rect10102", "rect10112", "rect10122",
			"rect10212", "rect10218", "rect10224", "rect10230", "rect10236", "rect10264", "rect10270"};
	/**
	 * Each array below is indexed in step with UNITBARS, one entry per unit.
	 */
	private static final String[] UNITARROWS = new String[]{"path8741", "path10104", "path10114", "path10124",
			"path10214", "path10220", "path10226", "path10232", "path10238", "path10266", "path10272"};
	private static final double[] UNITARROWPOS = 
			new double[]{249.71, 763.11, 879.11, 995.11, 1183.11, 1293.11, 1403.11, 1513.11, 1623.11, 1781.11, 1891.11}; 
	private static final String[] UNITVALS = new String[]{"tspan10088", "tspan10108", "tspan10118", "tspan10128",
			"tspan10282", "tspan10288", "tspan10294", "tspan10310", "tspan10316", "tspan10322", "tspan10328"};
	private static final String[] UNITDIFFVALS = new String[]{"tspan10090", "tspan10110", "tspan10120", "tspan10130",
			"tspan10284", "tspan10290", "tspan10296", "tspan10312", "tspan10318", "tspan10324", "tspan10330"};
	
	/* CONTROLLER CONNECTION STUFF */
	private static final String CTRLHOST = "localhost";
	/**
	 * Cleared after any RemoteException, which makes the next loop repeat the lookup.
	 */
	private boolean connected;
	private Thread myThread;	
	
	/* CONTROLLER CALLS */
	private SimpleVoltageControllerGUIInterface server;
	
	public VoltageControlAllInOneDisplet() {
		// Starting at 400, the middle of the voltage scale, draws a flat line until real data
		// arrives.
		Arrays.fill(voltages, 400);
		unitp = new double[UNITVALS.length];
		Arrays.fill(unitp, 0);
		unitdiffp = new double[UNITDIFFVALS.length];
		Arrays.fill(unitdiffp, 0);
		connected = false;
	}
	
	@Override
	public void paintDisplet(Graphics2D g2) {
	}


	@Override
	public AbstractSelectletStub getSelectletStub() {
		return super.mySelectlet;
	}


	@Override
	public String getDispletName() {
		return "Voltage control all-in-one";
	}

	@Override
	public String gainedFocus() {
		this.setLayout(new BorderLayout());

	    // Create a JSVGCanvas.
	    canvas = new JSVGIgnoreViewBoxCanvas();
	    add(canvas);
	    // Needed for Batik to allow DOM edits on the live document and to provide the update
	    // manager that run uses.
	    canvas.setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
	    canvas.addSVGLoadEventDispatcherListener(new SVGLoadEventDispatcherAdapter() {
	      public void svgLoadEventDispatchStarted(SVGLoadEventDispatcherEvent e) {
	        // Get reference to SVG document
	        document = canvas.getSVGDocument();
	        // The polling thread starts only once a document reference exists, so updateNumbers
	        // has something to edit.
	        myThread = new Thread(VoltageControlAllInOneDisplet.this);
	    	myThread.start();
	      }
	    });

	    // Load a SVG image
	    try {
	      // A relative path, resolved against the working directory.
	      File f = new File("media/voltctrl_bgdrawing.svg");
	      canvas.setURI(f.toURI().toString()); 
	    } catch (Exception e) {
	      e.printStackTrace();
	      log.error(e.getMessage(), e);
	    }
	    if (super.mySelectlet != null) {
	    	return super.mySelectlet.activate(super.myScreen);
	    }
		return null;
	}


	@Override
	public void run() {
		while (!Thread.interrupted()) {
			if (!connected) {
				Object o = null;
				// The port of the RMI registry used for the lookup.
				final int bindPort = 1099;
					try {
						o = Naming.lookup("//" + CTRLHOST + ":" + bindPort + "/" +
								"SimpleVoltageController_GUI");
					} catch (Exception e) {
						e.printStackTrace();
						log.error(e.getMessage(), e);
					}
					// A failed lookup leaves o null, so instanceof is false and the next loop
					// retries.
					if (o instanceof SimpleVoltageControllerGUIInterface) {
						server = (SimpleVoltageControllerGUIInterface)o;
						connected = true;
					}
				
			}
			if (connected) {
				try {
					// These arrays replace the local ones, and their lengths drive the drawing
					// loops. voltages needs at least seven entries, and the power arrays at most
					// eleven, to stay within the id tables.
					voltages = server.getBusVoltages();
					unitp = server.getDERPower();
					unitdiffp = server.getDERDiffPower();
				} catch (RemoteException e) {
					e.printStackTrace();
					log.error(e.getMessage(), e);
					connected = false;
				}
			}
			try {
				// invokeAndWait runs the DOM edits on Batik's update thread and blocks until they
				// finish, so polls never overlap with rendering edits.
				canvas.getUpdateManager().getUpdateRunnableQueue().invokeAndWait(new Runnable() {
					@Override
					public void run() {
						updateNumbers();
					}
				});
			} catch (InterruptedException e1) {
				Thread.currentThread().interrupt();
				break;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
	}

	private void updateNumbers() {
		// document is null until loading starts and again after lostFocus.
		if (document != null) {
			drawVoltLine();
			drawPowerBoxes();
			drawDiffArrows();
			drawPowerText();
		}
	}

	private void drawVoltLine() {
		Element el = document.getElementById(VOLTLINE);
		if (el != null) {
			StringBuffer lbf = new StringBuffer("M ");
			for (int i = 0; i < VOLTSUPPTS.length; i++) {
				// For example, 415 V gives 622.857 + 45 × (-4) = 442.857.
				double uscaled = VOLTMINY + 
						(voltages[i] - VOLTMIN) * ((VOLTMAXY - VOLTMINY) / (VOLTMAX - VOLTMIN));  
				lbf.append(VOLTSUPPTS[i] + "," + uscaled + " ");
			}
			el.setAttribute(PATHATTR, lbf.toString());
		}
	}

	private void drawPowerBoxes() {
		for (int i = 0; i < unitp.length; i++) {
			Element el = document.getElementById(UNITBARS[i]);
			if (el != null) {
				double height;
				double y;
				// Bars rise from the zero line at 176.338. p = 3 gives height 20 and y 156.338. p
				// = -3 gives height 20 with y left at the zero line, so the bar hangs below it.
				if (unitp[i] >= 0) {
					height = (unitp[i]) * -((PMAXY - PMINY)/(PMAX - PMIN));
					y = PMINY + (0 - PMIN) * ((PMAXY - PMINY)/(PMAX - PMIN)) - height;
				} else {
					height = (unitp[i]) * ((PMAXY - PMINY)/(PMAX - PMIN));
					y = PMINY + (0 - PMIN) * ((PMAXY - PMINY)/(PMAX - PMIN));
				}
				el.setAttribute(HEIGHTATTR, Double.toString(height));
				el.setAttribute(YATTR, Double.toString(y));
			}
		}
	}

	private void drawDiffArrows() {
		for (int i = 0; i < unitdiffp.length; i++) {
			Element el = document.getElementById(UNITARROWS[i]);
			if (el != null) {
				// Positive differences draw upward, so a difference of 1.5 gives -10 pixels. The
				// path moves to the arrow's x on the zero line, then draws a relative vertical
				// segment.
				double diffd = -unitdiffp[i] * ((PMINY - PMAXY)/(PMAX - PMIN));
				String d = "m " + UNITARROWPOS[i] + "," + (PMINY + (0 - PMIN) * ((PMAXY - PMINY)/(PMAX - PMIN))) +
						" 0," + diffd;
				el.setAttribute(PATHATTR, d);
			}
		}
	}

	private void drawPowerText() {
		for (int i = 0; i < unitp.length; i++) {
			Element el = document.getElementById(UNITVALS[i]);
			if (el != null) {
				String text = ONEDOTONE.format(unitp[i]) + "kW";
				el.setTextContent(text);
			}
			// The difference text is looked up separately, so a missing value element does not
			// block it.
			el = document.getElementById(UNITDIFFVALS[i]);
			if (el != null) {
				String text = "(" + ONEDOTONE.format(unitdiffp[i]) + ")";
				el.setTextContent(text);
			}
		}
	}

	@Override
	public void lostFocus() {
		// the update thread only exists once the SVG document has started loading
		if (myThread != null) {
			// The interrupt ends run at its next check or sleep.
			myThread.interrupt();
		}
		this.removeAll();
		if (canvas != null) {
			// Stop the thread of the JSVGCanvas
			try {
				// Stops Batik's own processing threads before the canvas is dropped.
				canvas.stopProcessing();
				canvas.dispose();
				canvas.setURI(null);
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
			canvas = null;
		}
		if (interval != null) {
			window.clearInterval(interval);
			interval = null;
		}
		document = null;
		window = null;
	}


	@Override
	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return PanelInstrumentSelectlet.class;
	}



}
