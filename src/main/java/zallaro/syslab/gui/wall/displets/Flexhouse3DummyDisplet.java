package zallaro.syslab.gui.wall.displets;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.io.File;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherAdapter;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherEvent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

import zallaro.syslab.comm.shared.RMIClientBase;
import zallaro.syslab.comm.typebased.interfaces.SmartBuilding;
import zallaro.syslab.gui.JSVGIgnoreViewBoxCanvas;
import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.displets.flexhouse.Measurement;
import zallaro.syslab.gui.wall.displets.flexhouse.TimeSeries;
import zallaro.syslab.gui.wall.selectlets.Flexhouse3DummySelectletStub;
import zallaro.syslab.gui.wall.selectlets.template.RedBlinkingCircleSelectlet;

public class Flexhouse3DummyDisplet extends AbstractDisplet implements
		Runnable, ChangeListener {

	private static final Logger log = LogManager.getLogger(Flexhouse3DummyDisplet.class);
	
	/**
	 * RMI proxy to the smart building sensor interface
	 */
	SmartBuilding mSmartBuildingInterface;

	/**
	 * SVG element ids of the room temperature plots
	 */
	private static final String[] PLOTIDS = { "bathroom.plot.indT",
			"bedroom.plot.indT", null, "kitchen.plot.indT",
			"workroom.plot.indT", "livingroom.plot.indT",
			"bedroom2.plot.indT", null, null, null, null };

	/**
	 * All individual temperature sensor names
	 */
	private static final String[][] TEMPSENSORS = { { "Bathroom.temp_1" },
		{ "Bedroom.temp_1" },
		{ "Entrance.temp_1" },
		{ "Kitchen.temp_1" },
		{ "Basement_Room.temp_1" },
		{ "Living_Room.temp_1", "Living_Room.temp_2" }, // Average of both
		{ "Bedroom_2.temp_1" },
		{ "Toilet.temp_1" },
		{ "" },
		{ "Staircase_1_Floor.temp_1" },
		{ "Staircase_2_Floor.temp_1" },
		{ "" } };

	/**
	 * Plot length in seconds
	 */
	private static final int PLOT_LENGTH = 5 * 60 * 60;

	/**
	 * Timeplot class
	 */
	private class TimePlot {
		Element line;
		Element value;
		Element[] xticks;
		Element[] yticks;
		double height_px;
		double width_px;
		double x_0;
		double y_0;
		TimeSeries data;
		ArrayList<double[]> pos;

		/**
		 * Constructor for the plot. Initiates parameters and finds the
		 * appropriate elements in the SVG document
		 * 
		 * @param id
		 *            The id-tag of the plot element to plot. Must contain
		 *            several named sub-elements
		 */
		public TimePlot(String id) {

			System.out.println("Parsing: " + id);

			// The series keeps PLOT_LENGTH seconds, so the plot spans at most five hours (18000
			// s).
			data = new TimeSeries(PLOT_LENGTH);
			pos = new ArrayList<double[]>();
			xticks = new Element[4];
			yticks = new Element[4];

			if (document != null) {
				Element main = document.getElementById(id);
				NodeList nodes = main.getChildNodes();
				for (int i = 0; i < nodes.getLength(); i++) {
					if (!nodes.item(i).getNodeName().contains("#")) {
						Element el = (Element) nodes.item(i);
						if (el.getAttribute("id").contains("line"))
							line = el;
						if (el.getAttribute("id").contains("value"))
							value = el;
						if (el.getAttribute("id").contains("axes")) {
							// The axes path "d" is split on runs of spaces. Token 1 is the start
							// point, token 2 holds the x extent in its first number, and token 3
							// holds the y extent in its second. The signs are dropped with abs.
							width_px = Math.abs(Double.parseDouble(el.getAttribute(
									"d").split(" +")[2].split(",")[0]));
							height_px = Math.abs(Double.parseDouble(el
									.getAttribute("d").split(" +")[3]
											.split(",")[1]));
							y_0 = Double.parseDouble(el.getAttribute("d").split(
									" +")[1].split(",")[1]);
							// The start point lies at the right end of the x axis, so subtracting
							// the width gives the left origin. For example, a start of 300 with a
							// width of 250 gives x_0 = 50.
							x_0 = Double.parseDouble(el.getAttribute("d").split(
									" +")[1].split(",")[0])
									- width_px;
						}
						if (el.getAttribute("id").contains("mark")) {
							// Find x and y marks
							Pattern pattern = Pattern
									.compile("([xy])mark([0-9]+)");
							Matcher matcher = pattern.matcher(el
									.getAttribute("id"));
							if (matcher.find()) {
								// The mark index indexes a four-slot array, so ids must use digits
								// 0 to 3. "xmark4" would throw.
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

		private void setValue(final double _val) {
			// DOM changes go through the canvas update queue, so they run on the update thread
			// rather than the caller's.
			synchronized (canvas) {
				canvas.getUpdateManager().getUpdateRunnableQueue()
						.invokeLater(new Runnable() {
							public void run() {
								if (value == null) {
									System.out
											.println("Error in visualization! 'value' variable null");
									return;
								}
								value.setTextContent(new DecimalFormat("#.#")
										.format(_val));
							}
						});
			}
		}

		/**
		 * Updates the plot with a new value. All the drawing etc. will then
		 * take place
		 * 
		 * @param val
		 *            The value of the data point to be added
		 */
		public void updatePlot(double val) {
			// Update current value
			setValue(val);

			// Add to time series
			data.addMeasurement(new Measurement(val));

			// Draw the plot
			draw();
		}

		private void setXYMarks(double minx, double maxx, double miny,
				double maxy) {
			// x values are in seconds since 1970

			// x marks start a quarter into the range and are a third apart
			double xunit = (maxx - minx) / 12.;
			for (int i = 0; i < xticks.length; i++) {
				// The x values are seconds, so they are multiplied by 1000 to give millis for the
				// calendar. Minutes print without padding, so 9:05 shows as "9:5".
				long millis = (long) ((3 * xunit + i * 4 * xunit + minx) * 1000);
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTimeInMillis(millis);
				xticks[i].setTextContent(cal.get(GregorianCalendar.HOUR_OF_DAY)
						+ ":" + cal.get(GregorianCalendar.MINUTE));
			}

			DecimalFormat df = new DecimalFormat("#.##");

			// y marks are placed at one to four fifths of the range
			double yunit = (maxy - miny) / 5;
			for (int i = 0; i < yticks.length; i++) {
				yticks[i].setTextContent(df.format(miny + yunit * (i + 1)));
			}

		}

		/**
		 * Draws the plot, based on the latest time data. The plot is scaled
		 * to keep within the limits of the plot area
		 */
		private void draw() {
			String poly;

			// The positions are rebuilt from the whole series on each call. Clearing first stops
			// the old points from piling up.
			pos.clear();

			if (data.getFirstMeasurement() == null)
				return;

			// Times are made relative to the first point, so x starts at 0. t0 is added back for
			// the tick labels.
			final int t0 = data.getFirstMeasurement().getTime();

			for (Measurement m : data.getAll()) {
				pos.add(new double[] { m.getTime() - t0, m.getData() });
			}

			// Need at least two points
			if (pos.size() <= 1)
				return;

			// Scale x axis to contain all values
			final double max_x = pos.get(pos.size() - 1)[0];
			// The last point's offset sets the scale. This needs distinct times, or the scale
			// divides by zero and the next check alone does not prevent it.
			double x_scale = width_px / Math.abs(max_x - 0);

			// Scale y axis to contain all values
			// Use a 20% margin
			final double max_y = data.getMaxValue()
					+ data.getMaxValue()
					* 0.2;
			// Each bound is pushed 20% away from zero by multiplying. With negative values this
			// shrinks the margin instead of widening it. With min 18 and max 22, the bounds are
			// 14.4 and 26.4.
			final double min_y = (data.getMinValue() == max_y) ? max_y
					+ max_y * 0.2 : data.getMinValue() - data.getMinValue()
					* 0.2;
			double y_scale = height_px / Math.abs(max_y - min_y);

			// Create scaled positions
			for (int i = 0; i < pos.size(); i++) {
				pos.get(i)[0] *= x_scale;
				pos.get(i)[1] *= y_scale;
			}

			// Shift so that min_y lies on the x axis
			double offset = -(min_y * y_scale);
			for (int i = 0; i < pos.size(); i++) {
				pos.get(i)[1] += offset;
			}

			// Align to axes
			for (int i = 0; i < pos.size(); i++) {
				pos.get(i)[0] += x_0;
				// SVG y grows downward, so the value is subtracted from the axis baseline.
				pos.get(i)[1] = y_0 - pos.get(i)[1];
			}

			// Create polygon
			poly = "m " + pos.get(0)[0] + "," + pos.get(0)[1];
			for (int i = 1; i < pos.size(); i++) {
				poly += " " + 1 * (pos.get(i)[0] - pos.get(i - 1)[0]) + ","
						+ 1 * (pos.get(i)[1] - pos.get(i - 1)[1]);
			}

			final String pol = poly;

			// Draw polygon
			synchronized (canvas) {
				canvas.getUpdateManager().getUpdateRunnableQueue()
						.invokeLater(new Runnable() {
							public void run() {
								if (line == null) {
									System.out
											.println("Error in visualization: 'line' variable null");
									return;
								}

								line.setAttribute("d", pol);

								// Set x and y marks
								setXYMarks(t0, max_x + t0, min_y, max_y);
							}
						});
			}
		}

	}

	public static final String ID = "rect4445";

	private Thread myThread;
	private JSVGIgnoreViewBoxCanvas canvas;
	private SVGDocument document;
	private TimePlot[] roomPlots;

	private Flexhouse3DummySelectletStub stub;

	public Flexhouse3DummyDisplet() {
		
		try {
			stub = new Flexhouse3DummySelectletStub();

			stub.addChangeListener(this);
			this.mySelectlet = stub;
		} catch (RemoteException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}

		// Room plots
		roomPlots = new TimePlot[PLOTIDS.length];

		try {
			Registry registry = LocateRegistry.getRegistry("building-host.example", 1099);
			// If the lookup fails, the interface stays null and every get_sensor call returns NaN.
			mSmartBuildingInterface = (SmartBuilding) RMIClientBase.callable(registry
					.lookup("typebased_RMI_SmartBuilding::SmartBuildingRMIServer::house3"));
	
		} catch (RemoteException e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		} catch (NotBoundException e) {
			e.printStackTrace();
		}
	}
		

	public void paintDisplet(Graphics2D g) {
		// All stuff is handled in the listener methods
	}

	public AbstractSelectletStub getSelectletStub() {
		return stub;
	}

	public String getDispletName() {
		return "Red Blinking Circle";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zallaro.syslab.gui.wall.AbstractDisplet#gainedFocus()
	 */
	public String gainedFocus() {
		this.setLayout(new BorderLayout());
		this.canvas = new JSVGIgnoreViewBoxCanvas();
		this.add(this.canvas);
		this.canvas.setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
		this.canvas.addSVGLoadEventDispatcherListener(new SVGLoadEventDispatcherAdapter() {
			public void svgLoadEventDispatchStarted(SVGLoadEventDispatcherEvent e) {
				// The plots need the document to find their elements, so they are built only once
				// it exists. The update thread starts after them, so run() never sees unbuilt
				// plots.
				document = canvas.getSVGDocument();

				roomPlots = new TimePlot[PLOTIDS.length];
				for (int i = 0; i < PLOTIDS.length; i++) {
					if (PLOTIDS[i] != null)
						roomPlots[i] = new TimePlot(PLOTIDS[i]);
				}

				myThread = new Thread(Flexhouse3DummyDisplet.this);
				myThread.start();
			}
		});

		try {
			java.io.File f = new java.io.File("media/vis_418.svg");
			this.canvas.setURI(f.toURI().toString());
		} catch (java.lang.Exception btp) {
			btp.printStackTrace();
			log.error(btp.getMessage(), btp);
		}

		// The listener above fires only after setURI has started loading, so myThread may still be
		// null here.
		return this.mySelectlet != null ? this.mySelectlet
				.activate(myScreen) : null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zallaro.syslab.gui.wall.AbstractDisplet#lostFocus()
	 */
	public void lostFocus() {
		// If gainedFocus did not load the SVG and start the thread, myThread is
		// null here.
		if (myThread != null)
			myThread.interrupt();
		myThread = null;
		this.removeAll();
		if (this.canvas != null) {
			try {
				this.canvas.stopProcessing();
				this.canvas.dispose();
				this.canvas.setURI(null);
			} catch (java.lang.Exception btp) {
				btp.printStackTrace();
				log.error(btp.getMessage(), btp);
			}
			this.canvas = null;
		}
		this.document = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zallaro.syslab.gui.wall.AbstractDisplet#getSelectletClass()
	 */
	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return RedBlinkingCircleSelectlet.class;
	}

	/**
	 * Thread running this Displet
	 */
	public void run() {
		// There is one refresh per second. An interrupt during the wait or the sleep restores the
		// flag and ends the loop.
		while (!Thread.interrupted()) {
			try {

				// Update all visualizations
				canvas.getUpdateManager().getUpdateRunnableQueue()
				.invokeAndWait(
						new Runnable() {
							public void run() {
								update_vis();
							}
						});

			} catch (InterruptedException e1) {
				Thread.currentThread().interrupt();
				break;
			}

			try {
				Thread.sleep(1 * 1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
	}

	/**
	 * Updates all plots
	 */
	private void update_vis() {
		// calculate temperature-plots
		for (int i = 0; i < PLOTIDS.length; i++) {
			String plotid = PLOTIDS[i];
			if (plotid != null) {
				// TEMPSENSORS is indexed in step with PLOTIDS. It has one more row, which is never
				// reached.
				String[] sensors = TEMPSENSORS[i];

				double avgtemp = 0.0;
				for (String s : sensors)
					avgtemp += get_sensor(s);
				// This is a plain mean, so one NaN reading makes the room value NaN.
				avgtemp /= sensors.length;

				roomPlots[i].updatePlot(avgtemp);
			}
		}
	}

	/**
	 * Gets a single sensor value according to its id
	 * 
	 * @param name
	 *            Sensor id
	 * @return The sensor value
	 */
	private double get_sensor(String name) {
		try {
			return mSmartBuildingInterface.getValueBySensorName(name).value;
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
			// NaN marks a failed read, and it spreads into the average and the plot.
			return Double.NaN;
		}
	}

	public void stateChanged(ChangeEvent e) {

		if (canvas == null)
			return;

		// Dirty way to do this - a lot of code for such a simple thing as
		// changing the color.
		try {
			canvas.getUpdateManager().getUpdateRunnableQueue()
					.invokeAndWait(new Runnable() {
						public void run() {
							Element element = document.getElementById(ID);
							String attr = element.getAttribute("style");
							// Only lowercase hex fills are matched. The sender's toString must be
							// a valid fill value.
							String regex = "fill:#[0-9a-f]*";
							attr = attr.replaceAll(regex, "fill:"
									+ e.getSource().toString());
							element.setAttribute("style", attr);
						}
					});
		} catch (InterruptedException e1) {
			Thread.currentThread().interrupt();
		}
	}

}
