package zallaro.syslab.gui.wall.displets;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.batik.swing.svg.SVGLoadEventDispatcherAdapter;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherEvent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

import zallaro.syslab.gui.JSVGIgnoreViewBoxCanvas;
import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.displets.flexhouse.FlexHouseStateMonitor;
import zallaro.syslab.gui.wall.displets.flexhouse.Measurement;
import zallaro.syslab.gui.wall.displets.flexhouse.TimeSeries;
import zallaro.syslab.gui.wall.selectlets.FlexHouseSelectlet;
import zallaro.syslab.model.flexhouse.ActuatorGroup;
import zallaro.syslab.model.flexhouse.SensorGroup;

public class FlexhouseVisSVG extends AbstractDisplet implements Runnable {
	private static final Logger log = LogManager
			.getLogger(FlexhouseVisSVG.class);

	private static final int THREAD_SLEEP = 4;
	private static final int PLOT_LENGTH = 18000;

	private Thread myThread;
	private JSVGIgnoreViewBoxCanvas canvas;
	private SVGDocument document;

	private static FlexHouseStateMonitor stateMonitor = null;

	private static String REGEXP_FILLOPACITY = "fill-opacity:[0123456789.]*";
	private static String REGEXP_FILLSTROKEOPACITY = "stroke-opacity:[0123456789.]*";
	private static String STYLEATTR = "style";

	// Control varialbes
	private BarPlot outT = null; // general outdoor temperature
	private BarPlot indT = null; // general indoor temperature
	private BarPlot solR = null; // general solar irradiation
	private BarPlot powC = null; // general power consumptionis
	private BarPlot watC = null; // general water consumption
	private BarPlot winS = null; // general wind speed
	private TimePlot[] TPlots; // indoor temperature in ech room
	private TimePlot TPlotMainFridge; // top fridge temperature
	private WDirection windd; // general wind direction

	// Private classes
	/** Wind Direction **/
	private class WDirection extends FHElement {
		// Arrow element
		Element arrow;
		double rho;
		String attr;

		public WDirection(String id) {
			super(id);
			arrow = document.getElementById(id);
			// get the lenght of the main pointing direction (e.g. the line)
			// (No nice XML here. We are checking the path as we think that
			// path="arrow 2 000,500" )
			rho = Double.parseDouble(arrow.getAttribute("d").split(" ")[2]
					.split(",")[1]);
			// Keeps the arrow's start point so each update only replaces the direction segment.
			attr = "m " + arrow.getAttribute("d").split(" ")[1];
		}

		public void setValue(float windD) {
			// XY Flip. Rotate by 90 degree
			windD = (windD + 90) % 360;
			double rad = windD * 3.14 / 180;
			double x = rho * Math.cos(rad);
			double y = -rho * Math.sin(rad);
			// Point start = (x, y)
			final String nd = attr + " " + x + "," + -y;
			// Every DOM change goes through the canvas update queue and waits for it, so the
			// change is done before the caller continues; the lock keeps changes from this object
			// in order.
			synchronized (canvas) {
				try {
					canvas.getUpdateManager().getUpdateRunnableQueue()
							.invokeAndWait(new Runnable() {
								public void run() {
									arrow.setAttribute("d", nd);
								}
							});
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/** Time Series Plot **/
	private class TimePlot {
		// SVG elements in the TimePlot
		Element line; // line showing data
		Element value; // text showing the current value
		Element[] xticks; // axes X ticks
		Element[] yticks; // axes Y ticks

		// Data variables
		TimeSeries data = new TimeSeries(PLOT_LENGTH);
		ArrayList<float[]> pos = new ArrayList<float[]>();
		float height_px; // time plot height is pixels
		float width_px; // time plot width is pixels
		float x_0; // x position of the plot origin
		float y_0; // y position of the plot origin

		public TimePlot(String id) {
			xticks = new Element[4];
			yticks = new Element[4];
			Element main = document.getElementById(id);
			NodeList nodes = main.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++)
				if (!nodes.item(i).getNodeName().contains("#")) {
					Element el = (Element) nodes.item(i);
					// Element is a plot line
					if (el.getAttribute("id").contains("line"))
						line = el;
					// Element is the current value (text)
					if (el.getAttribute("id").contains("value"))
						value = el;
					// Element is the plot area
					if (el.getAttribute("id").contains("axes")) {
						// The axes path is read by position: the second token gives the origin,
						// the third the width and the fourth the height; the path must keep this
						// layout or parsing fails.
						width_px = Math.abs(Float.parseFloat(el.getAttribute(
								"d").split(" +")[2].split(",")[0]));
						height_px = Math.abs(Float.parseFloat(el.getAttribute(
								"d").split(" +")[3].split(",")[1]));
						y_0 = Float.parseFloat(el.getAttribute("d").split(
								" +")[1].split(",")[1]);
						// The origin token marks the right end of the x axis, so the width is
						// subtracted to get the left start.
						x_0 = Float.parseFloat(el.getAttribute("d").split(
								" +")[1].split(",")[0])
								- width_px;
					}
					// Element is an axes mark
					if (el.getAttribute("id").contains("mark")) {
						// naming convention axis name(x/y)mark number
						// e.g: xmark2
						Pattern pattern = Pattern
								.compile("([xy])mark([0-9]+)");
						Matcher matcher = pattern.matcher(el.getAttribute("id"));
						if (matcher.find()) {
							// The digits after "mark" index the tick arrays directly, so only
							// marks 0 to 3 fit; a higher number throws.
							if (matcher.group(1).compareTo("x") == 0)
								xticks[Integer.parseInt(matcher.group(2))] = el;
							if (matcher.group(1).compareTo("y") == 0)
								yticks[Integer.parseInt(matcher.group(2))] = el;
						}
					}
				}
		}

		/** setValue **/
		private void setValue(final double _val) {
			synchronized (canvas) {
				try {
					canvas.getUpdateManager().getUpdateRunnableQueue()
							.invokeAndWait(new Runnable() {
								public void run() {
									value.setTextContent(new DecimalFormat(
											"#.#").format(_val));
								}
							});
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}

		public void updatePlot(float val) {
			// Set current value
			setValue(val);

			// Add value to buffer
			data.addMeasurement(new Measurement(val));
			draw(); // redraw line and axes marks

		}

		/**
		 * Translate the x and y ranges into text labels around the axes.
		 * Each axis has a fixed amount of ticks/labels.
		 **/
		private void setXYMarks(double minx, double maxx, float miny, float maxy) {
			// Setting X axes
			double xunit = (maxx - minx) / 12.0;
			for (int i = 0; i < xticks.length; i++) {
				// Converts the tick time from seconds to milliseconds for the calendar; minutes
				// are not zero-padded, so 9:05 shows as "9:5".
				long millis = (long) ((xunit * 3 + xunit * i * 4 + minx) * 1000);
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTimeInMillis(millis);
				xticks[i].setTextContent(cal.get(Calendar.HOUR_OF_DAY) + ":"
						+ cal.get(Calendar.MINUTE));
			}
			// Setting y test
			DecimalFormat df = new DecimalFormat("#.##");
			// Five steps over four ticks: labels show min+1u to min+4u, leaving the ends of the
			// range unlabelled.
			float yunit = (maxy - miny) / 5.0f;
			for (int i = 0; i < yticks.length; i++)
				yticks[i].setTextContent(df.format(miny + yunit * (i + 1)));
		}

		/** Draw the line from the buffered data. Translates values to positions **/
		private void draw() {
			pos.clear();

			// Sample times are made relative to the oldest one so the x coordinate starts at 0
			// before scaling.
			int t0 = data.getFirstMeasurement().getTime();
			// Convert measurements to plot coordinates
			for (Measurement m : data.getAll()) {
				pos.add(new float[] { ((m.getTime() - t0)), // x
						m.getData() // y
				});
			}

			// A single point gives no span to scale by, so drawing waits for a second sample.
			if (pos.size() <= 1)
				return;

			final float max_x = pos.get(pos.size() - 1)[0];
			// The x extent is the time span between the oldest and newest buffered sample, so the
			// newest point lands on the right edge of the plot area; with two samples at the same
			// time this divides by zero.
			float x_scale = width_px / Math.abs(max_x - (float) 0.0);
			// The y range is padded by 20% of the value itself, not of the span, so e.g. max 25
			// gives a top of 30 and min 20 gives a bottom of 16; with negative values the padding
			// shrinks the range instead of widening it.
			final float max_y = (float) (data.getMaxValue() + data.getMaxValue() * 0.2);
			// This only differs from the plain padded minimum when the minimum equals the already
			// padded maximum, e.g. both zero.
			final float min_y = (float) (data.getMinValue() == max_y ? max_y
					+ max_y * 0.2 : data.getMinValue() - data.getMinValue()
					* 0.2);

			float y_scale = height_px / Math.abs(max_y - min_y);

			for (int i = 0; i < pos.size(); i++) {
				pos.get(i)[0] = pos.get(i)[0] * x_scale;
				pos.get(i)[1] = pos.get(i)[1] * y_scale;
			}

			// Shift to min = 0
			float offset = -(min_y * y_scale);
			for (int i = 0; i < pos.size(); i++)
				pos.get(i)[1] += offset;

			// Shift to start position
			for (int i = 0; i < pos.size(); i++) {
				pos.get(i)[0] += x_0;
				// SVG y grows downward, so the scaled value is subtracted from the origin to draw
				// higher values higher.
				pos.get(i)[1] = y_0 - pos.get(i)[1];
			}

			// Write path
			String poly = "m " + pos.get(0)[0] + "," + pos.get(0)[1];
			for (int i = 1; i < pos.size(); i++) {
				poly += " " + (pos.get(i)[0] - pos.get(i - 1)[0]) + ","
						+ 1.0f * (pos.get(i)[1] - pos.get(i - 1)[1]);
			}
			final String pol = poly;

			// Redraw the plot (path) and the graduations (x,y marks)
			synchronized (canvas) {
				try {
					canvas.getUpdateManager().getUpdateRunnableQueue()
							.invokeAndWait(new Runnable() {
								public void run() {
									line.setAttribute("d", pol);
									// The marks take times in seconds, the same unit as the
									// plotted x values, and are converted to milliseconds inside.
									setXYMarks(t0, max_x + t0, min_y, max_y);
								}
							});
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}
	
	/** Bar Plot **/
	private class BarPlot {
		// Defines the adjustments for the plot
		final float lenght = 80.0f; // In screen pixels
		// SVG elements in the bar plot
		Element bar;
		Element value;

		// Data variables
		float min, max;

		public BarPlot(final String _id, final float _min, final float _max) {
			synchronized (canvas) {
				try {
					canvas.getUpdateManager().getUpdateRunnableQueue()
							.invokeAndWait(new Runnable() {
								public void run() {
									min = _min;
									max = _max;
									Element main = document.getElementById(_id);
									NodeList nodes = main.getChildNodes();
									for (int i = 0; i < nodes.getLength(); i++)
										if (!nodes.item(i).getNodeName()
												.contains("#")) {
											Element el = (Element) nodes
													.item(i);
											// Element is a bar
											if (el.getAttribute("id").contains(
													"bar.bar"))
												bar = el;
											// Element text is value
											if (el.getAttribute("id").contains(
													"bar.value"))
												value = el;
											// Element text is min value
											if (el.getAttribute("id").contains(
													"bar.min"))
												el.setTextContent(min + "");
											// Element text is max value
											if (el.getAttribute("id").contains(
													"bar.max"))
												el.setTextContent(max + "");
										}
								}
							});
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}

		/** setValue **/
		public void setValue(final float _value) {
			synchronized (canvas) {
				try {
					canvas.getUpdateManager().getUpdateRunnableQueue()
							.invokeAndWait(new Runnable() {
								public void run() {
									// Set current value
									value.setTextContent(new DecimalFormat("#.#").format(_value));

									// scale value to length
									double pu = (_value - min) / (max - min);
									// The bar never grows past its full length when the value
									// exceeds max.
									double bar_length = Math.min(lenght * pu,
											lenght);
									bar.setAttribute("width", bar_length + "");
									// bar color scaling
									String R = Integer.toHexString((int) Math.min(
											255.0 * pu, 255.0)); // hex
																	// representation
																	// of
																	// scaled red
																	// [0,255] or
																	// ([00,ff])
									R = R.length() < 2 ? "0" + R : R; // add
																		// heading
																		// 0
									String B = Integer
											.toHexString((int) Math
													.min(Math.max(255.0 - 255.0
															* pu, 0.0), 255.0));
									B = B.length() < 2 ? "0" + B : B; // add
																		// heading
																		// 0
									String color = R + "00" + B;
									String attr = bar.getAttribute("style");
									String regex = "fill:#[0-9a-f]*";
									// Replaces only a lowercase hex fill in the style, so an
									// uppercase fill colour is left as is.
									attr = attr.replaceAll(regex, "fill:#"
											+ color);
									bar.setAttribute("style", attr);
								}
							});
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * FHElement This object abstracts device visualised in SVG. To use extend
	 * this and implement a function that behaves according to the signal
	 * 
	 * @param id
	 *            id of the SVG element.
	 */
	private class FHElement {
		String id;

		public FHElement(String _id) {
			id = _id;
		}

		/**
		 * setVisible
		 * */
		public void setVisible(final boolean flag) {
			try {
				synchronized (canvas) {

					canvas.getUpdateManager().getUpdateRunnableQueue()
							.invokeAndWait(new Runnable() {
								public void run() {
									String op = flag ? "1" : "0";
									Element element = document.getElementById(id);
									// A missing element is reported and skipped rather than
									// failing the whole update.
									if (element == null) {
										System.err
												.println("SVG element with id="
														+ id
														+ " does not exist");
										return;
									}
									String sty = element.getAttribute(STYLEATTR);
									String styOld = sty;
									// Set fill opacity (match with regex)
									sty = sty
											.replaceFirst(REGEXP_FILLOPACITY,
													"fill-opacity:" + op);
									// Set stroke opacity (match with
									// regex)
									sty = sty
											.replaceFirst(REGEXP_FILLSTROKEOPACITY,
													"stroke-opacity:" + op);
									// no style change return;
									if (styOld.compareTo(sty) == 0) {
										return;
									}
									// set new style
									element.setAttribute(STYLEATTR, sty);

								}
							});
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		/**
		 * SetFillColor
		 * */
		public void setFillColor(final String color) {
			try {
				synchronized (canvas) {
					canvas.getUpdateManager().getUpdateRunnableQueue()
							.invokeAndWait(new Runnable() {
								public void run() {
									// Unlike setVisible, this does not check for a missing
									// element.
									Element element = document.getElementById(id);
									String attr = element
											.getAttribute("style");
									String regex = "fill:#[0-9a-f]*";
									attr = attr.replaceAll(regex, "fill:"
											+ color);
									element.setAttribute("style", attr);

								}
							});
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * This is a particular case of FHElement. This class holfs 2 FHElement that
	 * are displayed depending on the state. You can set the state and the
	 * corresponding FHElement will become visible
	 * 
	 * @param el1
	 *            id of the first SVG element. First el1 is visible by
	 *            default(state=true). first and second element never visible at
	 *            the same time
	 * @param el2
	 *            id of the second SVG element.
	 */
	private class BinaryElement {
		FHElement e1, e2;
		boolean state = true;

		protected BinaryElement(String _el1, String _el2) {
			e1 = new FHElement(_el1);
			e2 = new FHElement(_el2);

		}

		/**
		 * The two elements are always shown opposite to each other.
		 */
		private void setState() {
			e1.setVisible(state);
			e2.setVisible(!state);
		}

		protected void setState(boolean flag) {
			state = flag;
			setState();
		}

	}

	/**
	 * DoorWindow
	 */
	private class DoorWindow extends BinaryElement {
		public DoorWindow(String room, String name) {
			// id and name
			super(room + "." + name + ".close", room + "." + name + ".open");
		}

		public void open(boolean open) {
			// open means NOT toggle closed
			setState(!open);
		}
	}

	/**
	 * ON/OFF
	 */
	private class OnOffDevice extends FHElement {
		private final String red = "#ff0000";
		private final String grey = "#999999";

		public OnOffDevice(String room, String name) {
			super(room + "." + name);
		}

		public void turn(boolean on) {
			if (on) {
				setFillColor(red);
			}
			else {
				setFillColor(grey);
			}
		}
	}

	/**
	 * Presence
	 */
	private class Presence extends OnOffDevice {
		public Presence(String room, String name) {
			super(room, name);
		}

		@Override
		public void turn(boolean on) {
			// Presence is shown by visibility rather than colour.
			setVisible(on);
		}
	}

	/**
	 * Aircon
	 */
	private class AirCon extends OnOffDevice {
		FHElement heat_icon, cool_icon;

		public AirCon(String room, String device) {
			super(room, device);
			heat_icon = new FHElement(id + ".heat");
			cool_icon = new FHElement(id + ".cool");
		}

		public void turnHeat(boolean flag) {
			heat_icon.setVisible(flag);
			cool_icon.setVisible(!flag);
		}

		public void turnCool(boolean flag) {
			cool_icon.setVisible(flag);
			heat_icon.setVisible(!flag);
		}
	}

	public void update_vis() {

		// get state values
		stateMonitor = FlexHouseStateMonitor.getDataMonitor();
		// An outdoor temperature of exactly 0 is taken as no data yet, and the whole update is
		// skipped.
		if (stateMonitor.getOutdoorTemperature() == 0) {
			return;
		}

		// Plots are built only on the first update with data, because they need the loaded
		// document.
		if (outT == null) {// first time init
			// Graphical out parameters
			outT = new BarPlot("bar.outdoorT", -20, 35);
			indT = new BarPlot("bar.indoorT", 10, 35);
			solR = new BarPlot("bar.solar", 0, 1000);
			watC = new BarPlot("bar.water", 0, 2);
			powC = new BarPlot("bar.power", 0, 10);
			winS = new BarPlot("bar.winds", 0, 20);

			// Index 0 is the main hall and indexes 1 to 7 match the room numbers used below.
			TPlots = new TimePlot[8];
			String[] TPlotsName = { "mainhall.plot.indT", "room1.plot.indT",
					"room2.plot.indT", "room3.plot.indT", "room4.plot.indT",
					"room5.plot.indT", "room6.plot.indT", "room7.plot.indT" };
			for (int i = 0; i < TPlotsName.length; i++) {
				TPlots[i] = new TimePlot(TPlotsName[i]);
			}
			windd = new WDirection("ind.windd.ind");

		}
		// Update values
		outT.setValue(stateMonitor.getOutdoorTemperature());
		// The irradiation is multiplied by 1000 to fit the 0..1000 bar.
		solR.setValue(stateMonitor.getSolarIrradiation() * 1000);
		watC.setValue(0);
		winS.setValue(stateMonitor.getWindSpeed());
		powC.setValue(Math.abs(stateMonitor.getActivePower()));

		// General indoor temperature
		indT.setValue(stateMonitor.getAverageIndoorTemperature());
		windd.setValue(stateMonitor.getWindDirection());

		// get actuators and sensor groups
		ActuatorGroup[] actuators = stateMonitor.getActuators();
		SensorGroup[] sensors = stateMonitor.getSensors();

		// ROOM 1
		new DoorWindow("room1", "door0").open(sensors[1].get("sensor30")
				.getValue().value > 0);
		new DoorWindow("room1", "window0").open(false);
		new DoorWindow("room1", "window1").open(sensors[1].get("sensor9")
				.getValue().value > 0);
		new OnOffDevice("room1", "heater0")
				.turn(actuators[1].get("actuator5_ch1").getValue().value > 0);
		// Only the base on/off colour is set; heat and cool icons are never changed here.
		new AirCon("room1", "aircon0").turn(actuators[1].get("actuator7")
				.getValue().value > 0);
		new Presence("room1", "presence0").turn(sensors[1].get("sensor8")
				.getValue().value > 0);
		// A temperature sensor, since it is updated very sparsely, we do not
		// check if the value has changed
		TPlots[1].updatePlot((float) sensors[1].get("sensor10").getValue().value);

		// ROOM 2
		new DoorWindow("room2", "door0").open(sensors[2].get("sensor31")
				.getValue().value > 0);
		new DoorWindow("room2", "window0").open(sensors[2].get("sensor12")
				.getValue().value > 0);
		new OnOffDevice("room2", "heater0")
				.turn(actuators[2].get("actuator8_ch1").getValue().value > 0);
		new AirCon("room2", "aircon0").turn(actuators[2].get("actuator10")
				.getValue().value > 0);
		new Presence("room2", "presence0").turn(sensors[2].get("sensor11")
				.getValue().value > 0);
		TPlots[2].updatePlot((float) sensors[2].get("sensor13").getValue().value);

		// ROOM 3
		new DoorWindow("room3", "door0").open(sensors[3].get("sensor32")
				.getValue().value > 0);
		new DoorWindow("room3", "window0").open(sensors[3].get("sensor15")
				.getValue().value > 0);
		new OnOffDevice("room3", "heater0")
				.turn(actuators[3].get("actuator11_ch1").getValue().value > 0);
		new AirCon("room3", "aircon0").turn(actuators[3].get("actuator13")
				.getValue().value > 0);
		new Presence("room3", "presence0").turn(sensors[3].get("sensor14")
				.getValue().value > 0);
		TPlots[3].updatePlot((float) sensors[3].get("sensor16").getValue().value);

		// ROOM 4
		new DoorWindow("room4", "door0").open(sensors[4].get("sensor33")
				.getValue().value > 0);
		new DoorWindow("room4", "window0").open(sensors[4].get("sensor18")
				.getValue().value > 0);
		new OnOffDevice("room4", "heater0")
				.turn(actuators[4].get("actuator14_ch1").getValue().value > 0);
		new AirCon("room4", "aircon0").turn(actuators[4].get("actuator16")
				.getValue().value > 0);
		new Presence("room4", "presence0").turn(sensors[4].get("sensor17")
				.getValue().value > 0);
		TPlots[4].updatePlot((float) sensors[4].get("sensor19").getValue().value);

		// ROOM 5
		new DoorWindow("room5", "door0").open(sensors[5].get("sensor34")
				.getValue().value > 0);
		new DoorWindow("room5", "window0").open(sensors[5].get("sensor21")
				.getValue().value > 0);
		new DoorWindow("room5", "window1").open(false);
		new OnOffDevice("room5", "heater0")
				.turn(actuators[5].get("actuator17_ch1").getValue().value > 0);
		new Presence("room5", "presence0").turn(sensors[5].get("sensor20")
				.getValue().value > 0);
		TPlots[5].updatePlot((float) sensors[5].get("sensor22").getValue().value);

		// ROOM 6
		new DoorWindow("room6", "door0").open(sensors[6].get("sensor35")
				.getValue().value > 0);
		new DoorWindow("room6", "window0").open(sensors[6].get("sensor24")
				.getValue().value > 0);
		new DoorWindow("room6", "window1").open(false);
		new OnOffDevice("room6", "heater0")
				.turn(actuators[6].get("actuator19_ch1").getValue().value > 0);
		new Presence("room6", "presence0").turn(sensors[6].get("sensor23")
				.getValue().value > 0);
		TPlots[6].updatePlot((float) sensors[6].get("sensor25").getValue().value);

		// ROOM 7
		new DoorWindow("room7", "door0").open(sensors[7].get("sensor36")
				.getValue().value > 0);
		new DoorWindow("room7", "window0").open(sensors[7].get("sensor28")
				.getValue().value > 0);
		new DoorWindow("room7", "window1").open(sensors[7].get("sensor27")
				.getValue().value > 0);
		new OnOffDevice("room7", "heater0")
				.turn(actuators[7].get("actuator22_ch1").getValue().value > 0);
		new OnOffDevice("room7", "heater1")
				.turn(actuators[7].get("actuator21_ch1").getValue().value > 0);
		new Presence("room7", "presence0").turn(sensors[7].get("sensor26")
				.getValue().value > 0);
		TPlots[7].updatePlot((float) sensors[7].get("sensor29").getValue().value);

		// Mainhall
		new DoorWindow("mainhall", "door0").open(sensors[0].get("sensor3")
				.getValue().value > 0);
		new DoorWindow("mainhall", "window0").open(sensors[0].get("sensor4")
				.getValue().value > 0);
		new DoorWindow("mainhall", "window1").open(sensors[0].get("sensor5")
				.getValue().value > 0);
		new DoorWindow("mainhall", "window2").open(false);
		new DoorWindow("mainhall", "window3").open(false);
		new DoorWindow("mainhall", "window4").open(sensors[0].get("sensor6")
				.getValue().value > 0);
		new DoorWindow("mainhall", "window5").open(false);
		new OnOffDevice("mainhall", "heater0").turn(actuators[0].get("actuator1_ch1").getValue().value > 0);
		new OnOffDevice("mainhall", "heater1").turn(actuators[0].get("actuator2_ch1").getValue().value > 0);
		new AirCon("mainhall", "aircon0").turn(actuators[0].get("actuator4")
				.getValue().value > 0);
		new Presence("mainhall", "presence0").turn((sensors[0].get("sensor1")
				.getValue().value > 0)
				|| (sensors[0].get("sensor2").getValue().value > 0));
		TPlots[0].updatePlot((float) sensors[0].get("sensor7").getValue().value);

		// Bathroom
		new DoorWindow("bathroom", "door0").open(false);
		new Presence("bathroom", "presence0").turn(false);
		new OnOffDevice("bathroom", "waterheater")
				.turn(actuators[8].get("actuator24_ch1").getValue().value > 0);
	}

	private void startThread() {
		stateMonitor = FlexHouseStateMonitor.getDataMonitor();
		myThread = new Thread(this);
		myThread.start();

	}

	@Override
	public void run() {
		while (!Thread.interrupted()) {
			update_vis();
			try {
				// Sleep is in seconds, so this is a 4 s pause between updates.
				Thread.sleep(THREAD_SLEEP * 1000);
			} catch (InterruptedException e) {
				// Restore the interrupted status
				Thread.currentThread().interrupt();
				break;
			}
		}
	}

	@Override
	public AbstractSelectletStub getSelectletStub() {
		return mySelectlet;
	}

	@Override
	public void paintDisplet(Graphics2D g) {

	}

	@Override
	public String getDispletName() {
		return "Flexhouse visualisation (new)";
	}

	@Override
	public String gainedFocus() {
		setLayout(new BorderLayout());
		canvas = new JSVGIgnoreViewBoxCanvas();
		add(canvas);
		canvas.setDocumentState(JSVGIgnoreViewBoxCanvas.ALWAYS_DYNAMIC);
		canvas.addSVGLoadEventDispatcherListener(new SVGLoadEventDispatcherAdapter() {
			// The thread starts only once the document is available, since all updates read it.
			public void svgLoadEventDispatchStarted(SVGLoadEventDispatcherEvent e) {
				document = canvas.getSVGDocument();
				startThread();
			}

		});

		try {
			File f = new File("media/flexhouse.svg");
			canvas.setURI(f.toURI().toString());
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}

		if (mySelectlet != null)
			return mySelectlet.activate(myScreen);
		return null;
	}

	@Override
	public void lostFocus() {
		// The thread exists only once the document has loaded after gaining focus.
		if (myThread != null) {
			myThread.interrupt();
			myThread = null;
		}

		removeAll();

		if (canvas != null) {
			try {
				canvas.stopProcessing();
				canvas.dispose();
				// Clearing the URI after disposal releases the loaded document.
				canvas.setURI(null);
			} catch (Exception e) {
				e.printStackTrace();
				log.error(e.getMessage(), e);
			}
			canvas = null;
		}
		document = null;
		outT = null;

	}

	@Override
	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return FlexHouseSelectlet.class;
	}

}
