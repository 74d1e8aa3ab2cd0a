/*
 * Shows a live electrical instrument panel by loading an SVG drawing into a Batik canvas and
 * rewriting its text, plot and arrow elements. When the SVG starts loading, a background thread
 * begins. It opens an RMI client to a substation and, about once a second, reads phase voltages,
 * powers, currents, frequency, THD, imbalance and angles into the shared regs array. It then
 * appends the plotted registers to one-hour data series and runs updateNumbers on Batik's update
 * queue to redraw. Losing focus interrupts that thread, which closes the connection, and disposes
 * the canvas.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.text.DecimalFormat;
import java.util.MissingResourceException;

import org.apache.batik.bridge.Window;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherAdapter;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherEvent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.gui.JSVGIgnoreViewBoxCanvas;
import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.displets.widgets.StackableDataSeries;
import zallaro.syslab.gui.wall.selectlets.PanelInstrumentSelectlet;
import zallaro.syslab.model.iec61850.WYEA;
import zallaro.syslab.model.iec61850.WYEV;

public class PanelInstrumentDisplet extends AbstractDisplet implements Runnable {

	private static final Logger log = LogManager.getLogger(PanelInstrumentDisplet.class);
	
	/**
	 * Volatile because these are written on the Swing side in gainedFocus/lostFocus and read by
	 * the polling thread and Batik's update thread.
	 */
	private volatile JSVGCanvas canvas;
	private volatile Document document;
	private volatile Window window;
	private volatile Object interval;
	
	/** Get number format for certain digits beyond the decimal point (999.9) */
	private static final DecimalFormat THREEDOTONE = new DecimalFormat("000.0");
	/** Get number format for certain digits beyond the decimal point (±99.9) */
	private static final DecimalFormat SIGNTWODOTONE = new DecimalFormat("+00.0;-00.0");
	/** Get number format for certain digits beyond the decimal point (99.9) */
	private static final DecimalFormat TWODOTONE = new DecimalFormat("00.0");
	/** Get number format for certain digits beyond the decimal point (99.99) */
	private static final DecimalFormat TWODOTTWO = new DecimalFormat("00.00");
	/** Get number format for certain digits beyond the decimal point (9.99) */
	private static final DecimalFormat ONEDOTTWO = new DecimalFormat("0.00");
	
	
	
	// The x/y location and the length of the arrow
	private static final double VEC1X=144.03376;
	/**
	 * Origin of the current phasor arrows; VEC2X/VEC2Y below is the origin of the voltage phasor
	 * arrows, and each R is the drawn length of the largest of the three arrows.
	 */
	private static final double VEC1Y=901.14355;
	private static final double VEC1R=103.7;
	private static final double VEC2X=415.77331;
	private static final double VEC2Y=904.10394;
	private static final double VEC2R=103.7;
	
	/**
	 * SVG id of the element that receives the instrument title text.
	 */
	private static final String _TITLE = "tspan3771";
	// The register names of the traces in each graph
	private static final String[][] _SUBPLOTNAMES = {{"P1","P2","P3","P"},
			{"Q1", "Q2", "Q3", "Q"},{"fGrid"},{"U1","U2","U3","Uavg"},{"THDU","THDI"}};
	/**
	 * Same shape as _SUBPLOTNAMES: one colour per trace, matched by index.
	 */
	private static final Color[][] _SUBPLOTCOLORS = {{Color.RED,Color.GREEN,Color.BLUE,Color.BLACK},
			{Color.RED,Color.GREEN,Color.BLUE,Color.BLACK},{Color.RED},{Color.RED,Color.GREEN,Color.BLUE,Color.BLACK},
			{Color.RED,Color.BLUE}};
	/**
	 * SVG path ids that draw each trace, again indexed like _SUBPLOTNAMES.
	 */
	private static final String[][] _SUBPLOTLINEELMS = {{"path4148","path4150","path4152","path3330"},
			{"path4148-3","path4150-0","path4152-7","path3330-4"},{"path4148-5"},{"path4148-6","path4150-8","path4152-8","path3330-8"},
			{"path4148-1","path4152-9"}};
	/**
	 * Ids of SVG rects whose x/y/width/height become each plot's drawing area; the index k matches
	 * the outer index of the arrays above.
	 */
	private static final String[] _SUBPLOTBBS = {"rect7022","rect7014","rect7018","rect7010","rect4220"};
	/**
	 * Fixed y-axis range per plot, paired by index with _SUBPLOTMAXY; for example plot 2 (fGrid)
	 * spans 49.6 to 50.6.
	 */
	private static final double[] _SUBPLOTMINY = {0.0,-10.0,49.6,220.0,0.0};
	private static final double[] _SUBPLOTMAXY = {25.0,15.0,50.6,245.0,10.0};
	// The axis label elements of the graphs
	private static final String[][] _SUBPLOTXELEMS = {{"text7066","text7070","text7074","text7078"},
		{"text7106","text7110","text7114","text7118"},{"text7024","text7030","text7034","text7038"},
		{"text7086","text7090","text7094","text7098"},{"text5904","text5908","text5912","text5916"}};
	
	private static final String[][] _SUBPLOTYELEMS = {{"tspan7208","tspan7212","tspan7216","tspan7220","tspan7224"},
		{"tspan7168","tspan7172","tspan7176","tspan7180","tspan7184"},
		{"tspan7228","tspan7232","tspan7236","tspan7240","tspan7244"},{},{}};
	
	/**
	 * The position of a name here is its index into regs. _UNITS, _FORMATS, _NUMPATHS and _INIT
	 * are parallel to it and must keep the same order and length (26).
	 */
	private static final String[] _REGS = {"U1","U2", "U3","Uavg", 
			"P1","P2", "P3","P", 
			"Q1", "Q2", "Q3", "Q",
			"fGrid", "THDU", "THDI", "imbU", "imbI", //12,13,14,15,16
			"phi1","phi2","phi3",  // 17,18,19
			"theta1", "theta2", "theta3", // 20,21,22
			"I1","I2","I3"  // 23,24,25
	};
	private static final String [] _UNITS = {"V","V","V","V",    //0,1,2,3
								"kW", "kW", "kW", "kW",  // 4,5,6,7
								"kVAr", "kVAr", "kVAr", "kVAr", //8,9,10,11
								"Hz", "%", "%", "%", "%",  // 12,13,14,15,16
								"","","", // 17,18,19
								"", "", "", // 20,21,22
								"A", "A", "A" // 23,24,25
	};
	/**
	 * Null formats sit at the same indexes as null entries in _NUMPATHS, so updateNumbers never
	 * formats those registers.
	 */
	private static final DecimalFormat [] _FORMATS = {THREEDOTONE, THREEDOTONE,THREEDOTONE,THREEDOTONE,
											TWODOTONE, TWODOTONE, TWODOTONE, TWODOTONE,
											SIGNTWODOTONE, SIGNTWODOTONE,SIGNTWODOTONE, SIGNTWODOTONE,
											TWODOTTWO, ONEDOTTWO, ONEDOTTWO, ONEDOTTWO, ONEDOTTWO,
											TWODOTONE, TWODOTONE, TWODOTONE,
											THREEDOTONE, THREEDOTONE, THREEDOTONE,
											null, null,null
	};
	/**
	 * Null entries mark registers (the phase currents) that get no text field.
	 */
	private static final String [] _NUMPATHS = {"tspan3672","tspan3676", "tspan3680", "tspan3684", 
									"tspan3726","tspan3730","tspan3734","tspan3738", 
									"tspan3765", "tspan3769", "tspan3773", "tspan3777",
									"tspan4145", "tspan4149", "tspan5932", "tspan4153", "tspan4157",
									"tspan4549","tspan4553","tspan4557",
									"tspan4537","tspan4541","tspan4545",
									null, null,null
	};
	/**
	 * Starting register values; they stay on screen until the first successful poll and keep being
	 * plotted while disconnected.
	 */
	private static final double [] _INIT = {220,225,230,225,
											3,5,7,15,
											1,2,-11,8, 
											50.22, 0.21,1.04,0.12,0.08,
											20,30,40,					
											118, 120, 122,				
											14,21,28        //23,24,25
	};

	
	
	/**
	 * Written only by the polling thread; updateNumbers reads it on Batik's update thread while
	 * run blocks in invokeAndWait, so the two never overlap.
	 */
	private double [] regs;
	
	// What's necessary to communicate with the substation
	private RMITransportDetails rmiTrD;
	private StandardSubstationRMIClient rmiSwC;
	/**
	 * Milliseconds to wait before retrying a failed connection.
	 */
	private static final int BACKOFF = 2000;
	private boolean connected;
	private long lastConnected;
	/**
	 * Earliest time in milliseconds at which run may retry setTransportDetails.
	 */
	private long nextConnected;	
	protected boolean controlEnabled = false;
	private Thread myThread;

	private InstrumentSubPlot[] subplots;
	private StackableDataSeries [][] sdata;
	private String title; // Name of instrument
	private String host;  // Name of the host on which to look for setpoints etc.
	private String substn; // affix which defines the substation for which this instrument sees stuff only
	private String instrName; // the name of the instrument to look for.

	/**
	 * Fills regs from _INIT, creates one data series per trace, and leaves subplots empty until
	 * the SVG document exists.
	 */
	public PanelInstrumentDisplet() {
		super();
		regs = new double[_REGS.length];
		for(int i=0;i<regs.length;i++) {
			regs[i] = _INIT[i];
		}
		sdata = new StackableDataSeries[_SUBPLOTNAMES.length][];
		for(int i=0;i<sdata.length;i++) {
			sdata[i] = new StackableDataSeries[_SUBPLOTNAMES[i].length];
			for(int j=0;j<sdata[i].length;j++) {
				// The argument 60*60*1000 equals 3,600,000 ms, one hour, matching the plots' time
				// span.
				sdata[i][j] = new StackableDataSeries(60*60*1000);
			}
		}
		subplots = new InstrumentSubPlot[_SUBPLOTBBS.length];
		lastConnected = 0L;
		nextConnected = 0L;
		rmiTrD = null;  // Set once we receive the transport details
		rmiSwC = null;
		connected = false;
	}

	/** {@inheritDoc} */
	@Override
	public void paintDisplet(Graphics2D g2) {
		
	}

	/** {@inheritDoc} */
	@Override
	public AbstractSelectletStub getSelectletStub() {
		// mySelectlet is inherited and may be null.
		return mySelectlet;
	}

	@Override
	public String getDispletName() {
		return "Panel instrument";
	}
	
	@Override
	public String gainedFocus() {
		// Each xarg falls back to a default when absent; with no args the title becomes
		// "Grid@776-1".
		host = xargs.get("host"); // Which host
		if(host==null) {
			host = "instrument-host.example";
		}
		substn = xargs.get("substn"); // Which substation
		if(substn==null) {
			substn = "776-1";
		}
		instrName = xargs.get("instr");
		if(instrName==null) {
			instrName = "Grid";
		}
		title = xargs.get("title"); // Which instrumentation name
		if(title==null) {
			title=instrName+"@"+substn;
		}
		setLayout(new BorderLayout());
		canvas = new JSVGIgnoreViewBoxCanvas();
		add(canvas);
		// Dynamic mode gives the canvas an update manager, which run needs to push DOM edits
		// through its queue.
		canvas.setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
		canvas.addSVGLoadEventDispatcherListener(new SVGLoadEventDispatcherAdapter() {
			@Override
			public void svgLoadEventDispatchStarted(SVGLoadEventDispatcherEvent e) {
				// Capturing the document here, before starting the thread, means the first
				// updateNumbers call already sees it.
				document = canvas.getSVGDocument();
				myThread = new Thread(PanelInstrumentDisplet.this);
				myThread.start();
			}
		});
		try {
			// Relative path, resolved against the process working directory.
			File f = new File("media/mic_instrument.svg");
			canvas.setURI(f.toURI().toString());
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(),e);
		}
		if (mySelectlet != null)
			return mySelectlet.activate(myScreen);
		return null;	
	}



	

	/**
	 * Polling loop: connect or retry, read registers, append to series, redraw, sleep a second,
	 * until interrupted.
	 */
	@Override
	public void run() {
		startConnection();			
		while (!Thread.interrupted()) {
			// First get the actual stuff
			if(!connected) {
				// Retry spacing: a failure at nextConnected = 12000 moves it to 14000, so attempts
				// occur every BACKOFF ms.
				if (System.currentTimeMillis() >= nextConnected)
					try {
						rmiSwC.setTransportDetails(rmiTrD);
						connected = true;
					} catch (CommunicationException e1) {
						nextConnected = nextConnected + BACKOFF;
						e1.printStackTrace();
						log.error(e1.getMessage(),e1);
					} 
			}
			if (connected) {
				try {
					//U
					WYEV u123 = rmiSwC.getPhaseVoltages(0);
					regs[0] = u123.getPhaseA().value; // Set the U values
					regs[1] = u123.getPhaseB().value;
					regs[2] = u123.getPhaseC().value;
					// Plain mean of the three phases, e.g. 230, 231, 232 gives 231.
					regs[3] = (regs[0] + regs[1]+regs[2])/3; // Set the Uavg value
				
					//P
					WYEV p123 = rmiSwC.getPhaseActivePower(0);
					regs[4] = p123.getPhaseA().value; // Set the P values
					regs[5] = p123.getPhaseB().value;
					regs[6] = p123.getPhaseC().value;
					regs[7] = regs[4]+regs[5]+regs[6]; // Set the sum active power
					
					//Q
					WYEV q123 = rmiSwC.getPhaseReactivePower(0);
					regs[8] = q123.getPhaseA().value; // Set the Q values
					regs[9] = q123.getPhaseB().value;
					regs[10] = q123.getPhaseC().value;
					regs[11] = regs[8]+regs[9]+regs[10]; // Set the sum reactive power
					
					//fGrid
					regs[12] = rmiSwC.getFrequency(0).value; 
					
					//THD
					regs[13] = rmiSwC.getVoltageTHD(0).value * 100.; // Set voltage-THD
					regs[14] = rmiSwC.getCurrentTHD(0).value * 100.; // Set current-THD 
				
					//imb
					regs[15] = rmiSwC.getVoltageImbalance(0).value * 100.;
					regs[16] = rmiSwC.getCurrentImbalance(0).value * 100.;
					
					//dPhi
					WYEV cp123 = rmiSwC.getPhasePowerFactor(0);
					// acos of the power factor in degrees, folded into 0..90; e.g. pf -0.5 gives
					// 120, shown as 60. A factor outside -1..1 yields NaN.
					regs[17] = Math.acos(cp123.getPhaseA().value) * 180. / Math.PI;
					if(regs[17]>90.) {
						regs[17] = 180. - regs[17];
					}
					regs[18] = Math.acos(cp123.getPhaseB().value) * 180. / Math.PI;
					if(regs[18]>90.) {
						regs[18] = 180. - regs[18];
					}
					regs[19] = Math.acos(cp123.getPhaseC().value) * 180. / Math.PI;
					if(regs[19]>90.) {
						regs[19] = 180. - regs[19];
					}

					//thetas
					regs[20] = rmiSwC.getPhaseDifferenceU2U1(0).value; // theta1
					regs[21] = rmiSwC.getPhaseDifferenceU3U1(0).value - regs[20]; // theta2
					regs[22] = 360. - regs[20]-regs[21];
					//I
					WYEA i123 = rmiSwC.getPhaseCurrents(0);
					regs[23] = i123.getPhaseA().value; // Set the I values
					regs[24] = i123.getPhaseB().value;
					regs[25] = i123.getPhaseC().value;
					
				} catch(MissingResourceException e)  {
					e.printStackTrace();
					log.error(e.getMessage(),e);
					connected = false;
					lastConnected = System.currentTimeMillis();
					nextConnected = lastConnected + BACKOFF;
				} catch (InternalServerException e) {
					e.printStackTrace();
					log.error(e.getMessage(),e);
					connected = false;
					lastConnected = System.currentTimeMillis();
					nextConnected = lastConnected + BACKOFF;
				} catch (CommunicationException e) {
					e.printStackTrace();
					log.error(e.getMessage(),e);
					connected = false;
					lastConnected = System.currentTimeMillis();
					nextConnected = lastConnected + BACKOFF;
				}
			}

			// Store settings for the plots (rather an hour back)
			long ctime = System.currentTimeMillis();
			for(int j=0;j<sdata.length;j++) {
				for(int i=0;i<sdata[j].length;i++)
					sdata[j][i].append(ctime,regs[getRegIndexForSubplot(j,i)]);
			}
			
			
			
			// Perform the updates
			try {
				// DOM edits must run on Batik's update thread; invokeAndWait also keeps regs
				// stable until drawing ends.
				canvas.getUpdateManager().getUpdateRunnableQueue()
						.invokeAndWait(new Runnable() { public void run() { updateNumbers();} });
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the loop exits and stopConnection runs.
				Thread.currentThread().interrupt();
				break;
			}
			// Wait for a small amount of time
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;			
			}
		}

		stopConnection();
	}


	/**
	 * Handle an event in the event queue, i.e. update the screen for this displet
	 */
	private void updateNumbers() {
		// document is null after lostFocus, making a late call do nothing.
		if(document!=null) {
			Element e = document.getElementById(_TITLE);
			e.setTextContent(title);
			for(int k=0;k<subplots.length;k++) {
				// Created lazily because the element lookups need the loaded document; later
				// cycles reuse the same subplot.
				if(subplots[k]==null) {
					subplots[k] = new InstrumentSubPlot(_SUBPLOTNAMES[k],_SUBPLOTCOLORS[k],sdata[k],
							true,_SUBPLOTMINY[k],_SUBPLOTMAXY[k],getElements(_SUBPLOTLINEELMS[k]),getBBFromRect(_SUBPLOTBBS[k]),
							getElements(_SUBPLOTXELEMS[k]),null,null,null);
				}
				subplots[k].paint();
			}
			paintAngles();
			// Each shown register is formatted and suffixed with its unit: 50.22 gives "50.22Hz",
			// 1 with the signed format gives "+01.0kVAr", 220 gives "220.0V".
			for(int i=0;i<_NUMPATHS.length;i++) {
				if(_NUMPATHS[i]!=null) {
					Element elt = document.getElementById(_NUMPATHS[i]);
					if(elt!=null) {
						String vout = _FORMATS[i].format(regs[i])+_UNITS[i];
						elt.setTextContent(vout);
					}
				}
			}
		}
	}

	/**
	 * Draws current arrows at phi offset by 0/120/240 degrees and voltage arrows at 0, theta1 and
	 * theta1+theta2, each scaled to the largest of its three magnitudes.
	 */
	private void paintAngles() {
		double phi1 = getRegValue("phi1");
		double phi2 = getRegValue("phi2");
		double phi3 = getRegValue("phi3");
		
		// Normalize the values:
		double I1 = getRegValue("I1");
		double I2 = getRegValue("I2");
		double I3 = getRegValue("I3");
		// With I = 14, 21, 28 the ratios are 0.5, 0.75, 1.0, giving lengths 51.85, 77.775 and
		// 103.7; if all three are 0 the ratios become NaN.
		double Imax = Math.max(Math.max(I1,I2), I3);
		I1/=Imax;
		I2/=Imax;
		I3/=Imax;
		
		double the1 = getRegValue("theta1");
		double the2 = getRegValue("theta2");
		
		// Normalize the values:
		double U1 = getRegValue("U1");
		double U2 = getRegValue("U2");
		double U3 = getRegValue("U3");
		double Umax = Math.max(Math.max(U1,U2), U3);
		U1/=Umax;
		U2/=Umax;
		U3/=Umax;
		
		
		Element i1v = document.getElementById("path5719");
		Element i2v = document.getElementById("path5723");
		Element i3v = document.getElementById("path5721");
		Element itri = document.getElementById("path4154");
		
		rotateArrows(new Element[]{i1v,i2v,i3v},
				new double[]{phi1,120+phi2,240+phi3},
				VEC1X,VEC1Y,itri,
				new double[]{VEC1R*I1,VEC1R*I2,VEC1R*I3});
		Element u1v = document.getElementById("path3163");
		Element u2v = document.getElementById("path4565");
		Element u3v = document.getElementById("path4563");
		Element utri = document.getElementById("path4156");
		rotateArrows(new Element[]{u1v,u2v,u3v},
				new double[]{0,the1,the1+the2},
				VEC2X,VEC2Y,utri,
				new double[]{VEC2R*U1,VEC2R*U2,VEC2R*U3});
	}

	// rotate arrows around the reference coordinate (x,y) and draw the triangle through their tips
	private void rotateArrows(Element [] e, double [] angle, double x, double y, Element tri, double [] r) {
		double [] tx = new double[e.length];
		double [] ty = new double[e.length];
		for(int i=0;i<e.length;i++) {
			double vx = Math.sin(angle[i]*Math.PI/180);
			double vy = -Math.cos(angle[i]*Math.PI/180);
			double x1 = x;
			double y1 = y;
			double w1 = vx*r[i];
			double h1 = vy*r[i];
			tx[i] = x1+w1;
			ty[i] = y1+h1+147.63782; // magic number to position triangle correctly
			// Lower-case m makes the second pair relative, so the path runs from the origin to the
			// arrow tip.
			String attr = "m "+x1+","+y1+" "+w1+","+h1; // Draw from the current position with given x/y coordinates of vector
			e[i].setAttribute("d", attr);
		}
		// Upper-case M makes the tip points absolute, and z closes them into the triangle.
		String tra = "M ";
		for(int i=0;i<tx.length;i++) {
			tra+=tx[i]+","+ty[i]+" ";
		}
		tra+="z"; // finish triangulation.
		tri.setAttribute("d",tra);
		
	}

	/**
	 * Returns null when the document or element is missing; an absent attribute reads as an empty
	 * string, which Double.valueOf rejects with NumberFormatException.
	 */
	private Rectangle2D.Double getBBFromRect(String rectname) {
		Rectangle2D.Double rv = null;
		if(document!=null) {
			Element elm = document.getElementById(rectname);
			if(elm!=null) {
				String xs= elm.getAttribute("x");
				String ys= elm.getAttribute("y");
				String ws= elm.getAttribute("width");
				String hs= elm.getAttribute("height");
				rv = new Rectangle2D.Double(Double.valueOf(xs),Double.valueOf(ys),
						Double.valueOf(ws),Double.valueOf(hs));
			}
		}
		return rv;
	}

	/**
	 * Find the value of a named register
	 */
	private double getRegValue(String name) {
		// Linear search by name; an unknown name gives NaN.
		for(int i=0;i<_REGS.length;i++) {
			if(_REGS[i].equals(name)) {
				return regs[i];
			}
		}
		return Double.NaN;
	}

	/**
	 * Get the index of the register for a given plot and a trace within that plot
	 */
	private int getRegIndexForSubplot(int plot, int trace) {
		String pn = _SUBPLOTNAMES[plot][trace];
		for(int i=0;i<_REGS.length;i++) {
			if(_REGS[i].equals(pn))
				return i;
		}
		// -1 means the name is not a register.
		return -1;
	}

	/**
	 * The result always has one slot per name; a slot is null when the id is absent or the
	 * document is not loaded.
	 */
	private Element[] getElements(String[] elmnames) {
		Element [] rv = new Element[elmnames.length];
		if(document!=null) {
			for(int i=0;i<elmnames.length;i++) {
				rv[i] = document.getElementById(elmnames[i]);
			}
		}
		return rv;
	}


	/**
	 * Port 1099 is the standard RMI registry port; substn restricts data to that substation. On
	 * failure run retries after BACKOFF.
	 */
	public void startConnection() {
		String interfaceName = "typebased_RMI_Substation";	
		// Initialize the communication entities
		rmiTrD = new RMITransportDetails(host, 1099,
				interfaceName, substn);  // Filter stuff pertaining to this substation only
		rmiSwC = new StandardSubstationRMIClient();
		try {
			rmiSwC.setTransportDetails(rmiTrD);
			connected = true;
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(),e);
			connected=false;
			lastConnected = System.currentTimeMillis();		
			nextConnected = lastConnected + BACKOFF;
		}
	}

	public void stopConnection() {
		try {
			// Errors while stopping are ignored so the client is always dropped and marked
			// disconnected.
			rmiSwC.stop();
		} catch (Exception e) {};
		rmiSwC = null;
		connected = false;
	}


	@Override
	public void lostFocus() {
		// myThread is only set after the SVG has started loading; before that point it is null.
		if(myThread!=null) {
			// The thread notices the interrupt at its next loop check or during
			// sleep/invokeAndWait, then calls stopConnection itself.
			myThread.interrupt();
		}
		removeAll();
		if(canvas!=null) {
			try {
				canvas.stopProcessing();
				canvas.dispose();
				canvas.setURI(null);
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.getMessage(),e);
			} 
			canvas = null;
		}
		if(interval!=null) {
			window.clearInterval(interval);
			interval = null;
		}
		// Clearing document makes any late updateNumbers call a no-op.
		document = null;
		window = null;
	}

	@Override
	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return PanelInstrumentSelectlet.class;
	}



}
