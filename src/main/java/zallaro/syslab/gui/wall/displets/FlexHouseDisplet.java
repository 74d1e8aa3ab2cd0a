package zallaro.syslab.gui.wall.displets;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import zallaro.syslab.gui.wall.AbstractDisplet;
import zallaro.syslab.gui.wall.AbstractSelectlet;
import zallaro.syslab.gui.wall.AbstractSelectletStub;
import zallaro.syslab.gui.wall.displets.flexhouse.FlexHouseAC;
import zallaro.syslab.gui.wall.displets.flexhouse.FlexHouseDoor;
import zallaro.syslab.gui.wall.displets.flexhouse.FlexHouseFridge;
import zallaro.syslab.gui.wall.displets.flexhouse.FlexHouseHeater;
import zallaro.syslab.gui.wall.displets.flexhouse.FlexHouseLight;
import zallaro.syslab.gui.wall.displets.flexhouse.FlexHouseMotionSensor;
import zallaro.syslab.gui.wall.displets.flexhouse.FlexHouseRoom;
import zallaro.syslab.gui.wall.displets.flexhouse.FlexHouseRoomComponent;
import zallaro.syslab.gui.wall.displets.flexhouse.FlexHouseStateMonitor;
import zallaro.syslab.gui.wall.displets.flexhouse.FlexHouseTemperatureSensor;
import zallaro.syslab.gui.wall.displets.flexhouse.FlexHouseWaterHeater;
import zallaro.syslab.gui.wall.displets.flexhouse.FlexHouseWeatherGauge;
import zallaro.syslab.gui.wall.displets.flexhouse.FlexHouseWindow;
import zallaro.syslab.gui.wall.selectlets.FlexHouseSelectlet;
import zallaro.syslab.model.flexhouse.AbstractActuator;
import zallaro.syslab.model.flexhouse.ActuatorGroup;
import zallaro.syslab.model.flexhouse.SensorGroup;

/**
 * Main class for the FlexHouse GUI. Creates and hosts the FlexHouse objects,
 * the Gauge objects, the main Thread and MouseHandler inner class. Uses the
 * flexHouseLayout.xml file to generate the rooms and their components of the
 * FlexHouse visualisation. The floor plan is rescaled to fit the screen; the
 * position of the gauges is fixed in init.
 */

public class FlexHouseDisplet extends AbstractDisplet implements Runnable {
	private static final Logger log = LogManager.getLogger(FlexHouseDisplet.class);
	private static final String FLEX_HOUSE_LAYOUT_XML = "media/flexHouseLayout.xml";
	private static final long serialVersionUID = -3755285174298051490L;

	private static final long UPDATE_TIME = 1000;

	private static FlexHouseStateMonitor stateMonitor= null;
	
	private FlexHouseRoom[] flexHouse;

	private FlexHouseWeatherGauge outdoorTemperatureGauge;
	private FlexHouseWeatherGauge solarIrradiationGauge;
	private FlexHouseWeatherGauge windSpeedGauge;
	private FlexHouseWeatherGauge windDirectionGauge;
	private boolean isRunning = false;
	private float aspectRatioX;
	private float aspectRatioY;


	/**
	 * Creates the four weather gauges and registers the mouse listener.
	 * 
	 * @param screenSize
	 *            The size of the screen the gauges are placed on.
	 */
	private void init(Dimension screenSize)
	{	
		// Four gauges are defined in this area. 
		// Their position is fixed in this block. 
		// Fixed size and scale relative to each other
		int gaugeRadius = screenSize.width / 16;

		outdoorTemperatureGauge = new FlexHouseWeatherGauge((int) (gaugeRadius * 1.4f),
				(int) (gaugeRadius*1.3f), gaugeRadius, "Outdoor Temperature", -45,
				270);
		outdoorTemperatureGauge.setGaugeMin(-20);
		outdoorTemperatureGauge.setGaugeMax(40);
		outdoorTemperatureGauge.setMajorTics(7);
		outdoorTemperatureGauge.setUnits("\u00b0C");

		solarIrradiationGauge = new FlexHouseWeatherGauge(
				(int)(gaugeRadius * 4.1f), (int)(gaugeRadius*1.3f), gaugeRadius,
				"Solar Irradiation", -45, 270);
		solarIrradiationGauge.setGaugeMin(0);
		solarIrradiationGauge.setGaugeMax(1000);
		solarIrradiationGauge.setMajorTics(5);
		solarIrradiationGauge.setUnits("W/m2");

		windSpeedGauge = new FlexHouseWeatherGauge((int)(screenSize.width-gaugeRadius*4.1f),
				(int)(gaugeRadius*1.3f), gaugeRadius, "Wind Speed", -45, 270);
		windSpeedGauge.setGaugeMin(0);
		windSpeedGauge.setGaugeMax(30);
		windSpeedGauge.setMajorTics(7);
		windSpeedGauge.setUnits("m/s");

		windDirectionGauge = new FlexHouseWeatherGauge(
				(int)(screenSize.width-gaugeRadius*1.4f), (int)(gaugeRadius*1.3f), gaugeRadius, "Wind Direction",
				90, 360);
		windDirectionGauge.setGaugeMin(0);
		windDirectionGauge.setGaugeMax(360);
		windDirectionGauge.setMajorTics(5);
		windDirectionGauge.setUnits("\u00b0");

		addMouseListener(new MouseHandler());
	}

	/**
	 * Updates the state of all devices to show the most recent measurement.
	 */
	private void update() {
		// Weather gauges are updated even when the monitor is not running. Room components are
		// only updated while it runs.
		outdoorTemperatureGauge.setValue(stateMonitor.getOutdoorTemperature());
		solarIrradiationGauge
				.setValue(1000f * stateMonitor.getSolarIrradiation());
		windSpeedGauge.setValue(stateMonitor.getWindSpeed());
		windDirectionGauge.setValue(stateMonitor.getWindDirection());

		if (stateMonitor.isRunning()) {
			ActuatorGroup[] actuators = stateMonitor
					.getActuators();
			SensorGroup[] sensors = stateMonitor.getSensors();
			if (actuators == null || sensors == null) {
				return;
			}

			// Iterate over rooms
			for (int i = 0, indexMin = Math.min(actuators.length,
					sensors.length); i < indexMin; i++) {
				flexHouse[i].updateComponents(actuators[i], sensors[i]);
			}
		}
	}

	/**
	 * Redraws the floor plan, all room components and the gauges.
	 * 
	 * @param g2d
	 *            The graphics engine.
	 */
	@Override
	public void paintDisplet(Graphics2D g2d) {
		// Skip drawing until the first layout parse has produced the rooms.
		if (flexHouse == null) {
			return;
		}

		g2d.setColor(getBackground());
		g2d.fillRect(0, 0, myScreen.getScreenWidth(),
				myScreen.getScreenHeight());

		// Turn on anti-aliasing for smoother lines
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		// Draws the FH, and then the room and all its components
		for (int i = 0; i < flexHouse.length; i++) {
			flexHouse[i].drawRoom(g2d, myScreen.getScreenWidth(),
					myScreen.getScreenHeight());
		}
		g2d.setBackground(getBackground());

		// Four gauges accross top of screen
		outdoorTemperatureGauge.draw(g2d);
		solarIrradiationGauge.draw(g2d);
		windSpeedGauge.draw(g2d);
		windDirectionGauge.draw(g2d);
	}
	@Override
	public void run() {
		// Baseline timestamp of the layout file; each later poll compares against it to detect
		// edits and reload the floor plan.
		long configFileLastChange = new File(FLEX_HOUSE_LAYOUT_XML).lastModified();
		// Polls once per UPDATE_TIME ms until lostFocus clears isRunning or the thread is
		// interrupted.
		while (isRunning) {
			try {
				Thread.sleep(UPDATE_TIME);
				update();
				repaint();
				
				//check if config file has changed
				if(new File(FLEX_HOUSE_LAYOUT_XML).lastModified() != configFileLastChange) {
					parseFlexHouseLayoutXML(FLEX_HOUSE_LAYOUT_XML);
					configFileLastChange = new File(FLEX_HOUSE_LAYOUT_XML).lastModified();
				}

			} catch (InterruptedException e) {
				// Restore the interrupt flag and end the loop so the thread exits.
				Thread.currentThread().interrupt();
				isRunning = false;
			}
		}
	}

	@Override
	public String getDispletName() {	
		return "FlexHouse Visualisation";
	}

	/**
	 * Activates this and resumes updating. 
	 */
	public String gainedFocus() {
		stateMonitor = FlexHouseStateMonitor.getDataMonitor();
		Dimension screenSize = new Dimension(myScreen.getScreenWidth(),
				myScreen.getScreenHeight());
		// Each focus gain rebuilds the gauges, adds another MouseHandler and starts a new update
		// thread.
		init(screenSize);
		parseFlexHouseLayoutXML(FLEX_HOUSE_LAYOUT_XML);
		isRunning = true;
		new Thread(this).start();
		return null;
	}

	@Override
	public void lostFocus() {
		isRunning = false;
	}
	
	@Override
	public Class<? extends AbstractSelectlet> getSelectletClass() {
		return FlexHouseSelectlet.class;
	}
 
	@Override
	public AbstractSelectletStub getSelectletStub() {
		return mySelectlet;
	}
	

	/**
	 * MouseHandler Class is the mouse listener. Reacts to clicks on room
	 * components.
	 */
	private class MouseHandler implements MouseListener {

		@Override
		public void mouseClicked(MouseEvent e) {
			double x = e.getX();
			double y = e.getY();
			for (FlexHouseRoom room : flexHouse) {
				for (FlexHouseRoomComponent device : room.getComponents()) {
					Rectangle rect = device.getRectangle();
					if (rect != null && rect.contains(x, y)) {

						// Find the actuator with the same name as the clicked component
						AbstractActuator deviceAct = null;
						// Searches every actuator group. The break only leaves the inner loop, so
						// a later group with the same name overrides an earlier match.
						for (ActuatorGroup aGroup : stateMonitor.getActuators()){
							for (AbstractActuator act : aGroup.values()) {
								if (act.getName().equalsIgnoreCase(device.getName())) {
									deviceAct = act;
									break;
								}
							}
						}
						if (device instanceof FlexHouseHeater) {
							// just alternate heaters high/low
							double newState = 1 - device.getState();
							stateMonitor.setActuatorState(deviceAct,
									(new Double(newState)).toString());
						}
					}
				}
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}
	}
	
	
	/**
	 * Parses an XML file which contains information about the groundplan,
	 * and all objects in each room, and stores the resulting rooms rescaled
	 * to the screen.
	 * 
	 * @param file
	 *            name of xml file to parse
	 */
	private void parseFlexHouseLayoutXML(final String file) {

		NodeList rooms = null;
		Vector<FlexHouseRoom> flexHouseRoomTemp = new Vector<FlexHouseRoom>();
		// get Room information form XML file
		try {
			rooms = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(file).getFirstChild().getChildNodes();
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage(), e);
			return;
		}

		Vector<Integer> xs = new Vector<Integer>();
		Vector<Integer> ys = new Vector<Integer>();
		Vector<FlexHouseRoomComponent> components = new Vector<FlexHouseRoomComponent>();

		String roomName = "";
		String name = "";
		int displayX = 0;
		int displayY = 0;
		int maxX = 0;
		int maxY = 0;
		// Start at Integer.MAX_VALUE so the first corner read always becomes the minimum.
		// maxX/maxY and minX/minY accumulate over all rooms, not per room.
		int minX = Integer.MAX_VALUE;
		int minY = Integer.MAX_VALUE;

		int posX = 0;
		int posY = 0;
		int width = 0;
		int height = 0;
		int angle = 0;

		String zone = "";
		boolean isStatic = false;

		// If parsing failed above, the method has already returned and the previous layout is
		// kept.
		for (int i = 0; i < rooms.getLength(); i++) {
			if (rooms.item(i).getNodeName().equals("room")) {

				// Different rooms
				roomName = rooms.item(i).getAttributes()
						.getNamedItem("name").getNodeValue();
				displayX = Integer.parseInt(rooms.item(i).getAttributes()
						.getNamedItem("xDisplayCenter").getNodeValue());
				displayY = Integer.parseInt(rooms.item(i).getAttributes()
						.getNamedItem("yDisplayCenter").getNodeValue());
				int displaySize = Integer.parseInt(rooms.item(i).getAttributes()
						.getNamedItem("displaySize").getNodeValue());

				// Adds coordinates to the coordinate vectors
				NodeList children = rooms.item(i).getChildNodes();
				for (int j = 0; j < children.getLength(); j++) {

					// Different components within the room
					name = getAttributeValue(children.item(j), "name");
					posX = getIntAttributeValue(children.item(j), "posx");
					posY = getIntAttributeValue(children.item(j), "posy");
					width = getIntAttributeValue(children.item(j), "width");
					height = getIntAttributeValue(children.item(j), "height");

					if (children.item(j).getNodeName().equals("corner")) {
						xs.add(getIntAttributeValue(children.item(j), "posx"));
						ys.add(getIntAttributeValue(children.item(j), "posy"));
					} else if (children.item(j).getNodeName().equals("window")) {
						// A window is static only when its static attribute is exactly "1".
						isStatic = "1".equals(getAttributeValue(children.item(j), "static"));
						components.add(new FlexHouseWindow(name, posX, posY,
								width, height, isStatic));
					} else if (children.item(j).getNodeName()
							.equals("heater")) {
						components.add(new FlexHouseHeater(name, posX, posY,
								width, height));
					} else if (children.item(j).getNodeName().equals("aircon")) {
						components.add(new FlexHouseAC(name, posX, posY, width,
								height));
					} else if (children.item(j).getNodeName().equals("fridge")) {
						components.add(new FlexHouseFridge(name, posX, posY,
								width, height));
					} else if (children.item(j).getNodeName()
							.equals("waterHeater")) {
						components.add(new FlexHouseWaterHeater(name, posX,
								posY, width, height));
					} else if (children.item(j).getNodeName().equals("door")) {
						angle = getIntAttributeValue(children.item(j),
								"openAngle");
						components.add(new FlexHouseDoor(name, posX, posY,
								width, height, angle));
					} else if (children.item(j).getNodeName().equals("motion")) {
						int[] zoneXs, zoneYs;
						zone = getAttributeValue(children.item(j), "zone");
						if ("1".equals(zone)) {
							// Zone built from the listed room corner indices
							NodeList lightChildren = children.item(j)
									.getChildNodes();
							Vector<Integer> cornerIndices = new Vector<Integer>();
							for (int k = 0; k < lightChildren.getLength(); k++) {
								if (lightChildren.item(k).getNodeName()
										.equals("zonecorner")) {
									cornerIndices.add(Integer
											.parseInt(lightChildren
													.item(k)
													.getAttributes()
													.getNamedItem("index")
													.getNodeValue()));
								}
							}
							zoneXs = new int[cornerIndices.size()];
							zoneYs = new int[cornerIndices.size()];
							for (int k = 0; k < zoneXs.length; k++) {
								// Zone corner indices refer to this room's corners read so far. An
								// index beyond them makes Vector.get throw.
								zoneXs[k] = xs.get(cornerIndices.get(k));
								zoneYs[k] = ys.get(cornerIndices.get(k));
							}
						} else {
							// Zone covers all room corners read so far
							zoneXs = new int[Math.min(xs.size(), ys.size())];
							zoneYs = new int[zoneXs.length];
							for (int j2 = 0; j2 < zoneXs.length; j2++) {
								zoneXs[j2] = xs.get(j2);
								zoneYs[j2] = ys.get(j2);
							}
						}
						components.add(new FlexHouseMotionSensor(name, zoneXs,
								zoneYs));
					} else if (children.item(j).getNodeName()
							.equals("temperature")) {
						angle = getIntAttributeValue(children.item(j),
								"startAngle");
						components.add(new FlexHouseTemperatureSensor(name,
								posX, posY, angle));
					} else if (children.item(j).getNodeName().equals("light")) {
						int[] zoneXs, zoneYs;
						zone = getAttributeValue(children.item(j), "zone");
						if ("1".equals(zone)) {
							// Zone built from the listed room corner indices
							NodeList lightChildren = children.item(j)
									.getChildNodes();
							Vector<Integer> cornerIndices = new Vector<Integer>();
							for (int k = 0; k < lightChildren.getLength(); k++) {
								if (lightChildren.item(k).getNodeName()
										.equals("zonecorner")) {
									cornerIndices.add(Integer
											.parseInt(lightChildren
													.item(k)
													.getAttributes()
													.getNamedItem("index")
													.getNodeValue()));
								}
							}
							zoneXs = new int[cornerIndices.size()];
							zoneYs = new int[cornerIndices.size()];
							for (int k = 0; k < zoneXs.length; k++) {
								zoneXs[k] = xs.get(cornerIndices.get(k));
								zoneYs[k] = ys.get(cornerIndices.get(k));
							}
						} else {
							// Zone covers all room corners read so far
							zoneXs = new int[Math.min(xs.size(), ys.size())];
							zoneYs = new int[zoneXs.length];
							for (int j2 = 0; j2 < zoneXs.length; j2++) {
								zoneXs[j2] = xs.get(j2);
								zoneYs[j2] = ys.get(j2);
							}
						}
						components.add(new FlexHouseLight(name, zoneXs, zoneYs));
					}
				}

				// An integer array must be used because the component
				// constructor requires one
				int[] x = new int[Math.min(xs.size(), ys.size())];
				int[] y = new int[x.length];
				for (int j = 0; j < x.length; j++) {
					x[j] = xs.get(j);
					y[j] = ys.get(j);
					maxX = Math.max(maxX, x[j]);
					maxY = Math.max(maxY, y[j]);
					minX = Math.min(minX, x[j]);						
					minY = Math.min(minY, y[j]);
				}

				// Creates this room in the array of all rooms with all its
				// components
				FlexHouseRoom flexHouseRoom = new FlexHouseRoom(roomName, x, y,
						displayX, displayY, displaySize);

				// Attaches the parsed components to the room
				flexHouseRoom.setComponents(components
						.toArray(new FlexHouseRoomComponent[0]));
				flexHouseRoomTemp.add(flexHouseRoom);

				// Resets these vectors
				xs.clear();
				ys.clear();
				components.clear();
			}
		}
		
		// Rescale everything for the screen

		//get absolute width and height of the given schematic layout
		int schematicWidth = maxX+minX;
		int schematicHeight = maxY+minY;
		
		flexHouse = flexHouseRoomTemp.toArray(new FlexHouseRoom[0]);
		
		//aspect ratio between screen and schematic
		aspectRatioX =  (float)myScreen.getScreenWidth() / (float)(schematicWidth);
		aspectRatioY =  (float)myScreen.getScreenHeight() / (float)schematicHeight;		
		rescale(aspectRatioX,aspectRatioY);
	}
	
	/**
	 * Reads an attribute of an XML node.
	 * 
	 * @return the attribute value, or null if it cannot be read
	 */
	private String getAttributeValue(Node item, String name) {
		try {
			return item.getAttributes().getNamedItem(name).getNodeValue();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns 0 when the attribute is missing or not an integer, so absent posx, width and similar
	 * values default to 0.
	 */
	private int getIntAttributeValue(Node item, String name) {
		try {
			return Integer.parseInt(item.getAttributes().getNamedItem(name)
					.getNodeValue());
		} catch (Exception e) {
		}
		return 0;
	}
	
	/**
	 * Rescales the graphical representation of the whole house equally in x and
	 * y. Strongly recommended to be followed by a repaint()
	 * 
	 * @param scale
	 *            The scale factor (e.g. 0.2 for 20%)
	 */
	public void rescale(float scale) {
		rescale(scale, scale);
	}

	/**
	 * Rescales the graphical representation of the whole house. Strongly
	 * recommended to be followed by a repaint()
	 * 
	 * @param scaleX
	 *            The scale factor in x direction (e.g. 0.2 for 20%)
	 * @param scaleY
	 *            The scale factor in y direction
	 */
	public void rescale(float scaleX, float scaleY) {
		// Scaling is delegated to each room. Calling this before any parse throws, because
		// flexHouse is still null.
		for (int i2 = 0; i2 < flexHouse.length; i2++) {
			flexHouse[i2].rescale(scaleX, scaleY);
		}
	}
	
	
}
