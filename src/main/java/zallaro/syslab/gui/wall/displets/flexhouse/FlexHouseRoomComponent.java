/*
 * Defines what every room part provides: a type, a name, float state values, on/open flags, a
 * sensor or actuator role, and in-place scaling and moving.
 */
package zallaro.syslab.gui.wall.displets.flexhouse;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.Serializable;

public interface FlexHouseRoomComponent extends Serializable {

	/**
	 * FlexHouseRoom uses Type to choose draw order and to register LIGHT and MOTION_SENSOR parts
	 * with its temperature display.
	 */
	public enum Type {
		DOOR, WINDOW, HEATER, AIR_CONDITIONER, MOTION_SENSOR, TEMPERATURE_SENSOR, LIGHT, WATER_HEATER, FRIDGE
	};

	public void draw(Graphics2D g2d);

	public Type getType();

	public String getName();

	public Rectangle getRectangle();

	public float getState();

	public void setState(float state);

	public float[] getStates();

	public void setStates(float[] states);

	public boolean isOn();

	public boolean isOpen();

	public void setIsOn(boolean isOn);

	public void setIsOpen(boolean isOpen);

	public boolean isSensor();

	public boolean isActuator();

	public void rescale(float scaleX, float scaleY);

	public void translate(int dx, int dy);
}
