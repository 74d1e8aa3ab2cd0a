/*
 * Draws a fridge tile with a black border, filled light blue when on and white when off, and
 * labelled with the last raw state value. setState and setStates keep that value for the label and
 * switch the flag on at 0.5 or more; getState returns only 1 or 0 from the flag. The on and open
 * accessors share the flag, and rescale and translate shift the tile in place.
 */
package zallaro.syslab.gui.wall.displets.flexhouse;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FlexHouseFridge implements FlexHouseRoomComponent{
	private static final Logger log = LogManager.getLogger(FlexHouseFridge.class);
	
	private String name = "";
	private boolean isOn = false;
	private int posX = 0, posY = 0;
	private int width = 0, height = 0;
	private float state;
	
	public FlexHouseFridge(String name, int posX, int posY, int width, int height){
		this.name = name;
		this.posX = posX;
		this.posY = posY;
		this.width = width;
		this.height = height;
	}
	@Override
	public void draw(Graphics2D g2d) {
		g2d.setColor(Color.BLACK);
		g2d.fillRect(posX-1, posY-1, width+2, height+2);
		if(isOn)
			g2d.setColor(new Color(109,195,231));
		else
			g2d.setColor(Color.WHITE);
		g2d.fillRect(posX, posY, width, height);
		String info = ""+ state;
		g2d.setColor(Color.BLACK);
		// The label baseline sits 5 pixels in from the left and 5 pixels below the vertical
		// middle; for example, posY 100 with height 40 puts it at y 125.
		g2d.drawChars(info.toCharArray(), 0, info.length(), posX+5, posY+height/2+5);
	}

	@Override
	public Type getType() {
		return Type.FRIDGE;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Rectangle getRectangle() {
		return new Rectangle(posX, posY, width, height);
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
	public void setIsOn(boolean isOn) {
		this.isOn = isOn;
	}

	@Override
	public void setIsOpen(boolean isOpen) {
		this.isOn = isOpen;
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
	public void setState(float state) {
		this.state = state;
		isOn = (state < 0.5) ? false : true;
	}

	@Override
	public void setStates(float[] states) {
		try{
			// Reading states[0] fails before the assignment, so an empty array leaves the stored
			// label value as it was and only clears the flag.
			this.state = states[0];
			isOn = (states[0] < 0.5) ? false : true;
		}
		catch(IndexOutOfBoundsException e){
			this.isOn = false;
			e.printStackTrace();
			log.error(e.getMessage(),e);
		}
	}

	@Override
	public boolean isActuator() {
		return true;
	}

	@Override
	public boolean isSensor() {
		return false;
	}
	
	@Override
	public void rescale(float scaleX, float scaleY) {
		// Each field is multiplied as a float and truncated back to int, so a width of 15 scaled
		// by 1.5 becomes 22.
		posX *= scaleX;
		posY *= scaleY;
		width *= scaleX;
		height *= scaleY;
	}
	@Override
	public void translate(int dx, int dy) {
		posX += dx;
		posY += dy;		
	}
}
