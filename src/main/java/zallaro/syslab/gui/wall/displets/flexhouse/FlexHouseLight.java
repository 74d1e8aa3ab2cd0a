/*
 * Draws a light's coverage zone as a translucent polygon that fades toward a lighter grey while on
 * and back toward dark grey while off. The fade is held in colorMixer and moves one step per draw
 * call, so its speed depends on how often the plan is repainted. State comes in as an on flag, set
 * directly or by testing a float against 0.5, and goes out as 1 or 0. The light has no rectangle
 * and moves by editing its polygon points in place.
 */
package zallaro.syslab.gui.wall.displets.flexhouse;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FlexHouseLight implements FlexHouseRoomComponent{
	
	private static final Logger log = LogManager.getLogger(FlexHouseLight.class);
	
	private static final Color LIGHT_ON_COLOR = new Color(0.8f, 0.8f, 0.8f, 0.5f);
	private static final Color LIGHT_OFF_COLOR = new Color(0.3f, 0.3f, 0.3f, 0.5f);

	private boolean isOn = false;
	private float colorMixer = 0.0f;
	
	private int[] lightZoneXs;
	private int[] lightZoneYs;

	private String name;

	public FlexHouseLight(String name, int[] xPoints, int[] yPoints) {
		super();
		this.name = name;
		
		// Points are copied into new arrays of the shorter length, so extra coordinates in the
		// longer array are dropped, and later edits to the caller's arrays do not move the zone.
		int size = Math.min(xPoints.length, yPoints.length);
		lightZoneXs = new int[size];
		lightZoneYs = new int[size];
		for(int i = 0; i < size; ++i){
			lightZoneXs[i] = xPoints[i];
			lightZoneYs[i] = yPoints[i];
		}
	}
	
	@Override
	public void draw(Graphics2D g2d) {
		// Each draw moves the mix by 0.2 and clamps it to the range 0 to 1, so a full fade takes
		// five draws.
		if(isOn)
			colorMixer = Math.min(colorMixer + 0.2f, 1.0f);
		else
			colorMixer = Math.max(colorMixer - 0.2f, 0.0f);
		// Each channel is a linear blend. For example, with colorMixer 0.4, red is 0.4*204/255 +
		// 0.6*77/255, about 0.50; alpha always comes from the on colour.
		g2d.setColor(new Color(
				((colorMixer * LIGHT_ON_COLOR.getRed()	 /255.0f) + ((1f-colorMixer) * LIGHT_OFF_COLOR.getRed()	 /255.0f)),
				((colorMixer * LIGHT_ON_COLOR.getGreen() /255.0f) + ((1f-colorMixer) * LIGHT_OFF_COLOR.getGreen()/255.0f)),
				((colorMixer * LIGHT_ON_COLOR.getBlue()  /255.0f) + ((1f-colorMixer) * LIGHT_OFF_COLOR.getBlue() /255.0f)),
				LIGHT_ON_COLOR.getAlpha() /255.0f)
				);
		g2d.fillPolygon(lightZoneXs, lightZoneYs, lightZoneXs.length);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Rectangle getRectangle() {
		// Callers of getRectangle must handle null for this component.
		return null;
	}

	@Override
	public float getState() {
		return isOn ? 1.0f : 0.0f;
	}

	@Override
	public float[] getStates() {
		return new float[] {getState()};
	}

	@Override
	public Type getType() {
		return Type.LIGHT;
	}

	@Override
	public boolean isActuator() {
		return true;
	}

	@Override
	public boolean isOn() {
		return isOn;
	}

	@Override
	public boolean isOpen() {
		return isOn;
	}

	@Override
	public boolean isSensor() {
		return false;
	}

	
	 @Override
	 public void rescale(float scaleX, float scaleY) {
		 for(int i = 0; i < lightZoneXs.length; i++) {
			 lightZoneXs[i] *= scaleX;
			 lightZoneYs[i] *= scaleY;
		 }
	 }
	 
	@Override
	public void translate(int dx, int dy) {
		for(int i = 0; i < lightZoneXs.length; i++) {
			lightZoneXs[i] += dx;
			lightZoneYs[i] += dy;
		}
	}

	@Override
	public void setIsOn(boolean isOn) {
		this.isOn = isOn;
	}

	@Override
	public void setIsOpen(boolean isOn) {
		this.isOn = isOn;
	}

	@Override
	public void setState(float state) {
		isOn = (state < 0.5) ? false : true;
	}

	@Override
	public void setStates(float[] states) {
		try{
			isOn = (states[0] < 0.5) ? false : true;
		}
		catch(IndexOutOfBoundsException e){
			this.isOn = false;
			e.printStackTrace();
			log.error(e.getMessage(),e);
		}
	}

}
