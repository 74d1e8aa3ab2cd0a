/*
 * Represents a room temperature sensor as a component that is never drawn and has no position. It
 * only holds the latest temperature set through setState or setStates, starting at 24.0. The
 * position and angle constructor arguments are ignored, and rescale and translate do nothing.
 */
package zallaro.syslab.gui.wall.displets.flexhouse;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FlexHouseTemperatureSensor implements FlexHouseRoomComponent {
	private static final Logger log = LogManager.getLogger(FlexHouseTemperatureSensor.class);
	private String name = "";
	private float temperature = 24.0f;

	public FlexHouseTemperatureSensor(String name, int posX, int posY) {
		this(name, posX, posY, 0);
	}

	public FlexHouseTemperatureSensor(String name, int posX, int posY, int startAngle) {
		this.name = name;
	}

	public void draw(Graphics2D g2d) {
	}

	public Type getType() {
		return Type.TEMPERATURE_SENSOR;
	}

	public String getName() {
		return name;
	}

	public Rectangle getRectangle() {
		return null;
	}

	/**
	 * Always reports on and open, whatever setIsOn or setIsOpen was given.
	 */
	public boolean isOn() {
		return true;
	}

	public boolean isOpen() {
		return true;
	}

	public void setIsOn(boolean isOn) {
	}

	public void setIsOpen(boolean isOpen) {
	}

	public float getState() {
		return temperature;
	}

	public float[] getStates() {
		return new float[] { temperature };
	}

	public void setState(float state) {
		temperature = state;
	}

	/**
	 * Only the first array element is used; an empty array sets the temperature to 0 and logs the
	 * error instead of throwing.
	 */
	public void setStates(float[] states) {
		try {
			temperature = states[0];
		} catch (IndexOutOfBoundsException e) {
			temperature = 0;
			e.printStackTrace();
			log.error(e.getMessage(), e);
		}
	}

	public boolean isSensor() {
		return true;
	}

	public boolean isActuator() {
		return false;
	}

	public void rescale(float scaleX, float scaleY) {
	}

	public void translate(int dx, int dy) {
	}
}
