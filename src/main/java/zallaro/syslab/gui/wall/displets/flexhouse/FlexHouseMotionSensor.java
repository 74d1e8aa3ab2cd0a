/*
 * Draws a motion sensor's detection zone as a translucent polygon that fades from red toward green
 * while motion is reported and back when it stops. The motion flag is the only state: the on and
 * open setters, setState and setStates all write it, and the last two set it when the value is 0.5
 * or more. colorMixer moves one 0.2 step per draw call, so the fade follows repaints rather than
 * elapsed time. The zone is a polygon, so getRectangle returns null, and rescale and translate
 * edit the points in place.
 */
package zallaro.syslab.gui.wall.displets.flexhouse;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FlexHouseMotionSensor implements FlexHouseRoomComponent{

	private static final Logger log = LogManager.getLogger(FlexHouseMotionSensor.class);

	private static final Color MOTION_ON_COLOR = new Color(0.0f, 0.8f, 0.0f, 0.2f);
	private static final Color MOTION_OFF_COLOR = new Color(0.8f, 0.0f, 0.0f, 0.2f);

	private String name = "";
	private boolean motion = false;
	private float colorMixer = 0.0f;

	private int[] zoneXs;
	private int[] zoneYs;

	public FlexHouseMotionSensor(String name, int[] xPoints, int[] yPoints) {
		super();
		this.name = name;

		// Only min(xPoints.length, yPoints.length) points are copied, into arrays owned by this
		// object.
		int size = Math.min(xPoints.length, yPoints.length);
		zoneXs = new int[size];
		zoneYs = new int[size];
		for(int i = 0; i < size; ++i){
			zoneXs[i] = xPoints[i];
			zoneYs[i] = yPoints[i];
		}
	}

	@Override
	public void draw(Graphics2D g2d) {
		if(motion)
			colorMixer = Math.min(colorMixer + 0.2f, 1.0f);
		else
			colorMixer = Math.max(colorMixer - 0.2f, 0.0f);
		// With colorMixer 0.6, the blend gives red 0.4*204/255 = 0.32 and green 0.6*204/255 =
		// 0.48, a yellowish green at the low fixed alpha of the on colour.
		g2d.setColor(new Color(
				((colorMixer * MOTION_ON_COLOR.getRed()	 /255.0f) + ((1f-colorMixer) * MOTION_OFF_COLOR.getRed()	 /255.0f)),
				((colorMixer * MOTION_ON_COLOR.getGreen()/255.0f) + ((1f-colorMixer) * MOTION_OFF_COLOR.getGreen()/255.0f)),
				((colorMixer * MOTION_ON_COLOR.getBlue() /255.0f) + ((1f-colorMixer) * MOTION_OFF_COLOR.getBlue() /255.0f)),
				MOTION_ON_COLOR.getAlpha() /255.0f)
				);
		g2d.fillPolygon(zoneXs, zoneYs, zoneXs.length);
	}

	@Override
	public Type getType() {
		return Type.MOTION_SENSOR;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public Rectangle getRectangle() {
		return null;
	}

	@Override
	public boolean isOn() {
		return this.motion;
	}

	@Override
	public boolean isOpen() {
		return this.motion;
	}

	@Override
	public void setIsOn(boolean isOn) {
		this.motion = isOn;
	}

	@Override
	public void setIsOpen(boolean isOpen) {
		this.motion = isOpen;
	}

	@Override
	public float getState() {
		return this.motion ? 1.0f : 0.0f;
	}

	@Override
	public float[] getStates() {
		return new float[] {getState()};
	}

	@Override
	public void setState(float state) {
		this.motion = (state < 0.5) ? false : true;
	}

	@Override
	public void setStates(float[] states) {
		try{
			// An empty array is caught and clears motion; a null array throws a
			// NullPointerException that is not caught here.
			this.motion = (states[0] < 0.5) ? false : true;
		}
		catch(IndexOutOfBoundsException e){
			this.motion = false;
			e.printStackTrace();
			log.error(e.getMessage(),e);
		}	
	}

	@Override
	public boolean isActuator() {
		return false;
	}

	@Override
	public boolean isSensor() {
		return true;
	}

	@Override
	public void rescale(float scaleX, float scaleY) {
		for(int i = 0; i < zoneXs.length; i++) {
			// Scaling truncates each coordinate to int, so 7 times 0.5 gives 3.
			zoneXs[i] *= scaleX;
			zoneYs[i] *= scaleY;
		}
	}

	@Override
	public void translate(int dx, int dy) {
		for(int i = 0; i < zoneXs.length; i++) {
			zoneXs[i] += dx;
			zoneYs[i] += dy;
		}
	}

}
