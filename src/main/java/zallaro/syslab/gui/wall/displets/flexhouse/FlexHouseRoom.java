/*
 * Models one room of the floor plan as a polygon outline, a set of room components and a
 * temperature display panel. After construction, setComponents must be called before drawRoom,
 * rescale, translate or updateComponents use the component array. setComponents also registers the
 * room's lights and motion sensors with the display. updateComponents copies live actuator and
 * sensor values into the components by name, and drawRoom paints them in layers around the
 * outline.
 */
package zallaro.syslab.gui.wall.displets.flexhouse;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.Serializable;

import zallaro.syslab.model.flexhouse.ActuatorGroup;
import zallaro.syslab.model.flexhouse.FlexhouseDeviceType;
import zallaro.syslab.model.flexhouse.SensorGroup;

public class FlexHouseRoom implements Serializable {
	/**
	 * The corner arrays are kept by reference, so rescale and translate also change the arrays the
	 * caller passed in.
	 */
	private int[] xCorners = null;
	private int[] yCorners = null;
	private FlexHouseRoomComponent[] roomComponents = null;
	private boolean renderDisplay = true;
	private FlexHouseTemperatureDisplay temperatureDisplay;

	public FlexHouseRoom(String roomName, int[] xCorners, int[] yCorners) {
		this(roomName, xCorners, yCorners, 0, 0, 0);
	}

	public FlexHouseRoom(String roomName, int[] xCorners, int[] yCorners, int xDisplayCenter, int yDisplayCenter,
			int displaySize) {
		this.xCorners = xCorners;
		this.yCorners = yCorners;
		temperatureDisplay = new FlexHouseTemperatureDisplay(roomName, xDisplayCenter, yDisplayCenter, displaySize);
	}

	/**
	 * Lights and motion sensors are painted first, so the 3-pixel black outline lies over them;
	 * every other component type, and then the display if enabled, is painted on top.
	 */
	public void drawRoom(Graphics2D g2d, int width, int height) {
		for (FlexHouseRoomComponent compoment : roomComponents) {
			if (compoment.getType() == FlexHouseRoomComponent.Type.LIGHT
					|| compoment.getType() == FlexHouseRoomComponent.Type.MOTION_SENSOR)
				compoment.draw(g2d);
		}
		g2d.setColor(Color.BLACK);
		g2d.setStroke(new BasicStroke(3));
		g2d.drawPolygon(xCorners, yCorners, xCorners.length);
		for (FlexHouseRoomComponent compoment : roomComponents) {
			if (compoment.getType() != FlexHouseRoomComponent.Type.LIGHT
					&& compoment.getType() != FlexHouseRoomComponent.Type.MOTION_SENSOR)
				compoment.draw(g2d);
		}
		if (renderDisplay)
			temperatureDisplay.draw(g2d);
	}

	/**
	 * Each call appends the room's lights and motion sensors to the display's lists, so calling it
	 * twice lists them twice. LIGHT and MOTION_SENSOR components must be FlexHouseLight and
	 * FlexHouseMotionSensor instances for the casts to succeed.
	 */
	public void setComponents(FlexHouseRoomComponent[] roomComponents) {
		this.roomComponents = roomComponents;
		if (temperatureDisplay != null)
			for (int i = 0; i < roomComponents.length; i++) {
				if (roomComponents[i].getType() == FlexHouseRoomComponent.Type.LIGHT)
					temperatureDisplay.addLightActuators((FlexHouseLight) roomComponents[i]);
				else if (roomComponents[i].getType() == FlexHouseRoomComponent.Type.MOTION_SENSOR)
					temperatureDisplay.addMotionSensor((FlexHouseMotionSensor) roomComponents[i]);
			}
	}

	public FlexHouseRoomComponent[] getComponents() {
		return roomComponents;
	}

	public void setRenderDisplay(boolean renderDisplay) {
		this.renderDisplay = renderDisplay;
	}

	public void rescale(float scale) {
		rescale(scale, scale);
	}

	public void rescale(float scaleX, float scaleY) {
		temperatureDisplay.rescale(scaleX, scaleY);
		for (int i = 0; i < this.xCorners.length; i++) {
			// Compound assignment truncates back to int: a corner at x=101 scaled by 0.5f becomes
			// 50, not 50.5.
			xCorners[i] *= scaleX;
			yCorners[i] *= scaleY;
		}
		for (int i = 0; i < roomComponents.length; i++) {
			roomComponents[i].rescale(scaleX, scaleY);
		}
	}

	public void translate(int dx, int dy) {
		temperatureDisplay.translate(dx, dy);
		for (int i = 0; i < xCorners.length; i++) {
			xCorners[i] += dx;
			yCorners[i] += dy;
		}
		for (int i = 0; i < roomComponents.length; i++) {
			roomComponents[i].translate(dx, dy);
		}
	}

	public void updateComponents(ActuatorGroup actuators, SensorGroup sensors) {
		String componentName = "";
		float state = 0;
		// Any exception ends the pass: components already visited keep their new state, and the
		// rest keep their old one.
		try {
			for (int i = 0; i < roomComponents.length; i++) {
				componentName = roomComponents[i].getName();
				// Actuator values take precedence over sensor values with the same name. An indoor
				// temperature sensor reading also updates the display.
				if (actuators.containsKey(componentName)) {
					state = (float) actuators.getActuatorValue(componentName).value;
				} else if (sensors.containsKey(componentName)) {
					state = (float) sensors.getSensorValue(componentName).value;
					if (sensors.getSensorType(componentName).equals(FlexhouseDeviceType.IndoorTemperatureSensor)) {
						temperatureDisplay.updateTemperature(state);
					}
				}
				roomComponents[i].setState(state);
			}
		} catch (Exception e) {
			// do nothing
		}
	}
}
