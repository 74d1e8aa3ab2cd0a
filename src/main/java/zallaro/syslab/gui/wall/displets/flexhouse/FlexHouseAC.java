/*
 * Draws an air-conditioner tile on a floor plan and keeps an on flag plus the last raw value it
 * was given. setState and setStates store that value for the text label and switch the flag on at
 * 0.5 or more, while getState and getStates report only the flag, as 1 or 0. The on and open
 * getters and setters all share the one flag, and rescale and translate change the tile in place
 * before the next draw.
 */
package zallaro.syslab.gui.wall.displets.flexhouse;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FlexHouseAC implements FlexHouseRoomComponent{
	
	private static final Logger log = LogManager.getLogger(FlexHouseAC.class);
	
	private String name = "";
	private boolean isOn = false;
	private int posX = 0, posY = 0;
	private int width = 0, height = 0;
	private float state;
	
	public FlexHouseAC(String name, int posX, int posY, int width, int height){
		this.name = name;
		this.posX = posX;
		this.posY = posY;
		this.width = width;
		this.height = height;
	}
	@Override
	public void draw(Graphics2D g2d) {
		g2d.setColor(Color.BLACK);
		// Filling a rectangle one pixel larger on each side and then painting over its inside
		// leaves a one-pixel black border.
		g2d.fillRect(posX-1, posY-1, width+2, height+2);
		if(isOn)
			g2d.setColor(Color.RED);
		else
			g2d.setColor(Color.BLUE.brighter().brighter());
		g2d.fillRect(posX, posY, width, height);
		// The label shows the raw value last passed in. For example, 0.73f prints "0.73" on a red
		// tile, and setIsOn leaves the label unchanged.
		String info = ""+ state;
		g2d.setColor(Color.BLACK);
		g2d.drawChars(info.toCharArray(), 0, info.length(), posX+5, posY+height/2+5);
	}

	@Override
	public Type getType() {
		return Type.AIR_CONDITIONER;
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
		// The threshold is inclusive, so 0.5 turns the unit on; NaN also does, since NaN < 0.5 is
		// false.
		isOn = (state < 0.5) ? false : true;
	}

	@Override
	public void setStates(float[] states) {
		try{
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
		// Compound assignment casts the result back to int and truncates toward zero, so posX 15
		// scaled by 1.5 becomes 22.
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
