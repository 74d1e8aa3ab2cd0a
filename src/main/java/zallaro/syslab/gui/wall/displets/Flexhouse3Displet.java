/*
 * A wall displet that shows an SVG floor plan with per-room temperature plots and talks to a
 * smart-building server over RMI. `gainedFocus` creates a Batik canvas and loads
 * `media/vis_418.svg`. When the SVG load dispatch starts, a background thread (`run`) is started;
 * it connects, polls about once a second and pushes updates through the canvas update queue.
 * `stateChanged`, fired by the selectlet stub, recolours the element `ID`. `lostFocus` interrupts
 * the thread and disposes the canvas, and the shared `canvas` and `document` fields live only
 * between a `gainedFocus` and the next `lostFocus`.
 */
package zallaro.syslab.gui.wall.displets;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.io.File;
import java.rmi.RemoteException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.batik.swing.svg.SVGLoadEventDispatcherAdapter;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherEvent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.SmartBuildingRMIClient;
import zallaro.syslab.gui.JSVGIgnoreViewBoxCanvas;
import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.displets.flexhouse.Measurement;
import zallaro.syslab.gui.wall.displets.flexhouse.TimeSeries;
import zallaro.syslab.gui.wall.selectlets.Flexhouse3DummySelectletStub;
import zallaro.syslab.gui.wall.selectlets.template.RedBlinkingCircleSelectlet;
import zallaro.syslab.model.flexhouse.SensorDescription;

public class Flexhouse3Displet extends AbstractDisplet implements Runnable, ChangeListener {

	private static final Logger log = LogManager.getLogger(Flexhouse3Displet.class);
	private SmartBuildingRMIClient rmicli;
	private RMITransportDetails rmitd;
	/**
	 * `connected` says whether the last connect or poll succeeded; while it is false,
	 * `nextConnected` holds the time in milliseconds at which `pollFlexhouse` may try to connect
	 * again.
	 */
	private boolean connected;
	private long lastConnected, nextConnected;
	private static final long BACKOFF = 5000;
	private static final String SERVERNAME = "flexhouse3";
	private static final int PORT = 1099;
	private static final String IFACENAME = "typebased_RMI_SmartBuilding";
	private static final String UNITNAME = "house3";
	
	/**
	 * `ROOMS`, `FLOORS`, `PLOTIDS` and `TEMPSENSORS` are parallel arrays indexed by room, so index
	 * 5 is the living room, its plot group and both of its sensors.
	 */
	private static final String[] ROOMS = {"Bathroom", "Bedroom", "Entrance", "Kitchen", "Basement_room",
		"Living_room", "Bedroom_2", "Toilet", "Staircase_Basement", "Staircase_1_Floor", "Staircase_2_Floor", "Tech_Room"};
	private static final int[] FLOORS = {0, 2, 1, 1, 0, 1, 2, 0, 0, 1, 2, 0};
	/**
	 * A null entry means the room gets no `TimePlot`, and `update_vis` skips it.
	 */
	private static final String[] PLOTIDS = {"bathroom.plot.indT", "bedroom.plot.indT", null, "kitchen.plot.indT",
		"workroom.plot.indT", "livingroom.plot.indT", "bedroom2.plot.indT", null, null, null, null, "techroom.plot.indT"};
	private static final String[][] TEMPSENSORS = {{"Bathroom.temp_1"}, {"Bedroom.temp_1"}, {"Entrance.temp_1"},
		{"Kitchen.temp_1"}, {"Basement_Room.temp_1"}, {"Living_Room.temp_1", "Living_Room.temp_2"}, {"Bedroom_2.temp_1"},
		{"Toilet.temp_1"}, {""}, {"Staircase_1_Floor.temp_1"}, {"Staircase_2_Floor.temp_1"}, {""}};
	private static final int PLOT_LENGTH = 3600*5; //5 hours of data
	
	/**
	 * SVG element id whose fill colour `stateChanged` rewrites.
	 */
	public final static String ID = "rect4445";
	private Thread myThread;
	private JSVGIgnoreViewBoxCanvas canvas;
	private SVGDocument document;
	private TimePlot[] roomPlots;

	/**
	 * Binds one SVG plot group's child elements (line path, value text, axes, tick labels) to a
	 * `TimeSeries` and rescales the samples into path coordinates.
	 */
	private class TimePlot
	{
		Element line, value;
		Element[] xticks, yticks;
		TimeSeries data;
		double height_px, width_px, x_0, y_0;
		ArrayList<double[]> pos;
		
		public TimePlot(String id)
		{
			data = new TimeSeries(PLOT_LENGTH);
			pos = new ArrayList<double[]>();
			xticks = new Element[4];
			yticks = new Element[4];
			// Without a loaded document, no elements are bound and the geometry fields stay zero.
			if (document != null) {
				Element main = document.getElementById(id);
				NodeList nodes = main.getChildNodes();
				for (int i=0; i<nodes.getLength(); i++) {
					if (!nodes.item(i).getNodeName().contains("#")) { //skip text and comment nodes
						Element el = (Element)nodes.item(i);
						if (el.getAttribute("id").contains("line"))
							line = el;
						if (el.getAttribute("id").contains("value")) //object contains value TEXTNODE
							value = el;
						if (el.getAttribute("id").contains("axes")) {
							// The axes path `d` is split on spaces: token 1 is the start point and
							// tokens 2 and 3 are the relative horizontal and vertical legs. For
							// example, `"m 100,50 -80,0 0,-40"` gives width 80, height 40, y_0 50
							// and x_0 20.
							width_px = Math.abs(Double.parseDouble(el.getAttribute("d").split(" +")[2].split(",")[0]));
							height_px = Math.abs(Double.parseDouble(el.getAttribute("d").split(" +")[3].split(",")[1]));
							y_0 = Double.parseDouble(el.getAttribute("d").split(" +")[1].split(",")[1]);
							x_0 = Double.parseDouble(el.getAttribute("d").split(" +")[1].split(",")[0])-width_px;
						}
						if (el.getAttribute("id").contains("mark")) {
							// Ids such as `"xmark2"` go to `xticks[2]`; the index must be 0 to 3
							// because each tick array holds four elements.
							Pattern pattern = Pattern.compile("([xy])mark([0-9]+)");
							Matcher matcher = pattern.matcher(el.getAttribute("id"));
							if (matcher.find()) {
								if (matcher.group(1).compareTo("x") == 0)
									xticks[Integer.parseInt(matcher.group(2))] = el;
								if (matcher.group(1).compareTo("y") == 0)
									yticks[Integer.parseInt(matcher.group(2))] = el;
							}
						}
					}
				}
			}
		}
		
		private void setValue(double _val) {
			synchronized(canvas) {
			}
		}
		
		public void updatePlot(double val)
		{
		}
		
		/**
		 * `minx` and `maxx` are seconds. The x range is cut into twelfths and tick i sits at 3 +
		 * 4i twelfths, so 0 to 1200 gives ticks at 300, 700, 1100 and 1500 seconds. Labels are
		 * hour:minute without zero padding, such as `"9:5"`.
		 */
		private void setXYMarks(double minx, double maxx, double miny, double maxy)
		{
			double xunit = (maxx-minx)/12.0;
			for (int i=0; i<xticks.length; i++) {
				long millis = (long)((minx+xunit*3+i*xunit*4)*1000.0);
				GregorianCalendar cal = new GregorianCalendar();
			    cal.setTimeInMillis(millis);
				xticks[i].setTextContent(cal.get(GregorianCalendar.HOUR_OF_DAY)+":"+cal.get(GregorianCalendar.MINUTE));
			}
			DecimalFormat df = new DecimalFormat("#.##");
			// The y range is cut into fifths and tick i shows `miny` + (i+1) fifths, so 10 to 20
			// labels 12, 14, 16 and 18.
			double yunit = (maxy-miny)/5.0;
			for (int i=0; i<yticks.length; i++) 
				yticks[i].setTextContent(df.format(miny+yunit*(i+1)));
		}
		
		/**
		 * Turns the series into a relative SVG path and updates the tick labels.
		 */
		private void draw()
		{
			pos.clear();
			// Times are made relative to the first sample so that x starts at 0.
			int t0 = data.getFirstMeasurement().getTime();
			for (Measurement m : data.getAll())
				pos.add(new double[]{m.getTime()-t0, m.getData()});
			// With one sample `max_x` would be 0 and `x_scale` infinite, so fewer than two points
			// draw nothing.
			if (pos.size() <= 1)
				return;
			double max_x = pos.get(pos.size()-1)[0];
			double x_scale = width_px/Math.abs(max_x-0);
			// The y range is padded by 20 percent: a max of 25 and a min of 20 give 30 and 16.
			// When the min equals the padded max, `min_y` is set 20 percent above it instead,
			// keeping the range nonzero.
			double max_y = data.getMaxValue()+data.getMaxValue()*0.2;
			double min_y = data.getMinValue()==max_y ? max_y+max_y*0.2 : data.getMinValue()-data.getMinValue()*0.2;
			double y_scale = height_px/Math.abs(max_y - min_y);
			for (int i=0; i<pos.size(); i++) {
				pos.get(i)[0] = pos.get(i)[0]*x_scale;
				pos.get(i)[1] = pos.get(i)[1]*y_scale;
			}
			// Shifts `min_y` to 0, and the next loop flips y because SVG y grows downward from the
			// axes origin `y_0`.
			double offset  = -(min_y*y_scale);
			for (int i=0; i<pos.size(); i++)
				pos.get(i)[1] += offset;
			for (int i=0; i<pos.size(); i++) {
				pos.get(i)[0] = pos.get(i)[0]+x_0;
				pos.get(i)[1] = y_0 - pos.get(i)[1];
			}
			// After a relative moveto `"m"`, each following pair is an implicit relative lineto,
			// so later points are written as deltas from the previous point.
			String poly = "m "+pos.get(0)[0]+","+pos.get(0)[1];
			for (int i=1; i<pos.size(); i++)
				poly += (" "+(pos.get(i)[0]-pos.get(i-1)[0])+","+1.0*(pos.get(i)[1]-pos.get(i-1)[1]));
			final String pol = poly;
			// Batik requires changes to a dynamic document's DOM to run in the update manager's
			// queue; `invokeAndWait` blocks until the change is applied.
			synchronized(canvas) {
				try {
					canvas.getUpdateManager().getUpdateRunnableQueue().invokeAndWait(new Runnable() {
					@Override
					public void run() {
						line.setAttribute("d", pol);
						setXYMarks(t0, max_x+t0, min_y, max_y);
					}
					});
				} catch (InterruptedException e1) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}
	
	private Flexhouse3DummySelectletStub stub;

	/**
	 * If the stub cannot be created, the error is logged, and `mySelectlet` and `stub` stay as
	 * they were.
	 */
	public Flexhouse3Displet() {
		try {
			stub = new Flexhouse3DummySelectletStub();
			stub.addChangeListener(this);
			mySelectlet = stub;
		} catch (RemoteException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		roomPlots = new TimePlot[PLOTIDS.length];
		for (int i=0; i<PLOTIDS.length; i++)
			if (PLOTIDS[i] != null)
				roomPlots[i] = new TimePlot(PLOTIDS[i]);
	}

	@Override
	public void paintDisplet(Graphics2D g2) {
	}

	@Override
	public AbstractSelectletStub getSelectletStub() {
		return stub;
	}

	@Override
	public String getDispletName() {
		return "Red Blinking Circle";
	}

	/**
	 * Builds a fresh canvas on each focus. `ALWAYS_DYNAMIC` makes Batik create the update manager
	 * that `run`, `draw` and `stateChanged` queue work on. The worker starts only from the load
	 * listener, so `document` is set before it runs.
	 */
	@Override
	public String gainedFocus() {
		setLayout(new BorderLayout());
		canvas = new JSVGIgnoreViewBoxCanvas();
		add(canvas);
		canvas.setDocumentState(JSVGIgnoreViewBoxCanvas.ALWAYS_DYNAMIC);
		canvas.addSVGLoadEventDispatcherListener(new SVGLoadEventDispatcherAdapter() {
		    public void svgLoadEventDispatchStarted(SVGLoadEventDispatcherEvent e) {
		    	document = canvas.getSVGDocument();
				System.out.println("Starting thread");
				myThread = new Thread(Flexhouse3Displet.this);
				myThread.start();
		    }
		});
		try {
			File f = new File("media/vis_418.svg");
			canvas.setURI(f.toURI().toString());
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
		
		if (mySelectlet!=null)
			return mySelectlet.activate(myScreen);
		else return null;
	}
	
	@Override
	public void lostFocus() {
		// The thread may not exist yet if focus is lost before the SVG load listener has
		// started it.
		if (myThread != null)
			myThread.interrupt();
		myThread = null;
		removeAll();
		if(canvas!=null){
			try {
				canvas.stopProcessing();
				canvas.dispose();
				canvas.setURI(null);
			} catch(Exception e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
			canvas = null;
		}
		document = null;
	}

	@Override
	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return RedBlinkingCircleSelectlet.class;
	}

	@Override
	public void run() {
		System.out.println("Thread start");
		rmitd = new RMITransportDetails(SERVERNAME, PORT, IFACENAME, UNITNAME);
		rmicli = new SmartBuildingRMIClient();
		try {
			rmicli.setTransportDetails(rmitd);
			connected = true;
		} catch (CommunicationException e) {
			connected = false;
			lastConnected = System.currentTimeMillis();
			nextConnected = lastConnected + BACKOFF;
		}
		
		// synchronize with the GUI thread to get exclusive access to the
		// document that we will modify.
		System.out.println("a1");
		// Each pass polls, then polls again and refreshes the plots inside the update queue, then
		// sleeps about one second. An interrupt during either wait restores the flag and leaves
		// the loop.
		while (!Thread.interrupted()) {
			System.out.println("a2");
			pollFlexhouse();
			System.out.println("a3");
			try {
				canvas.getUpdateManager().getUpdateRunnableQueue().invokeAndWait(new Runnable() {
				    public void run() {
				    	pollFlexhouse();
				    	update_vis();
				    }
				});
			} catch (InterruptedException e1) {
				Thread.currentThread().interrupt();
				break;
			}
			try {
				Thread.sleep(1000); //1 sec
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
	}
	
	/**
	 * Runs the reconnect state machine. When disconnected and the retry time is reached, it tries
	 * to set transport details again. A failure advances `nextConnected` by `BACKOFF` from its
	 * previous value, not from now.
	 */
	private void pollFlexhouse() {
		System.out.println("pollFlexhouse. connected="+connected);
		if (!connected) {
			if (System.currentTimeMillis() >= nextConnected)
				try {
					rmicli.setTransportDetails(rmitd);
					connected = true;
				} catch (CommunicationException e) {
					nextConnected += BACKOFF;
				}
		}
		else {
			// When connected, it fetches and prints the sensor names. Any exception marks the link
			// down and schedules the next attempt 5000 ms later.
			if (connected) {
				try {
					System.out.println("b1");
					SensorDescription[] tempsens = rmicli.getSensors();
					System.out.println("b2");
					for (SensorDescription sd : tempsens) {
						System.out.println(sd.getName());
					}
				} catch (InternalServerException e) {
		    		connected = false;
		    		lastConnected = System.currentTimeMillis();
		    		nextConnected = lastConnected + BACKOFF;
				} catch (CommunicationException e) {
		    		connected = false;
		    		lastConnected = System.currentTimeMillis();
		    		nextConnected = lastConnected + BACKOFF;
				} catch (Exception e) {
		    		connected = false;
		    		lastConnected = System.currentTimeMillis();
		    		nextConnected = lastConnected + BACKOFF;
				}
			}
		}
	}
	
	/**
	 * For each plotted room, averages its sensor readings and feeds the result to that room's
	 * plot; for example, the living room sums two readings and divides by 2.
	 */
	private void update_vis()
	{
		for (int i=0; i<PLOTIDS.length; i++) {
			String plotid = PLOTIDS[i];
			if (plotid != null) {
				String[] sensors = TEMPSENSORS[i];
				double avgtemp = 0.0;
				for (String s : sensors)
					avgtemp += get_sensor(s);
				avgtemp /= (double)sensors.length;
				roomPlots[i].updatePlot(avgtemp);
			}
		}
	}
	
	private double get_sensor(String name)
	{
		return 1.234; //TODO
	}

	/**
	 * `replaceAll` swaps every `fill:#` plus hex-digit run in the style for `fill:` followed by
	 * the event source's `toString`. For example, `"fill:#ff0000;stroke:none"` keeps its stroke
	 * part. Nothing happens while no canvas exists.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		//recolour the target element with the colour given by the event source
		if (canvas!=null) {
			try {
				canvas.getUpdateManager().getUpdateRunnableQueue().invokeAndWait(new Runnable() {
				    public void run() {
				    	Element element = document.getElementById(ID);
				        String attr = element.getAttribute("style");
				        String regex = "fill:#[0-9a-f]*";
				        attr = attr.replaceAll(regex,"fill:"+e.getSource().toString());
				        element.setAttribute("style", attr);
				    }
				});
			} catch (InterruptedException e1) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
