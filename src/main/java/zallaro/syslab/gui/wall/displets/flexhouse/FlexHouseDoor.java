/*
 * Draws a door on a floor plan as a line from its position to its position plus width and height,
 * and keeps one open flag. Every on and open getter and setter reads or writes that flag, and
 * setState and setStates set it when the value is 0.5 or more. The door reports itself as a
 * sensor, not an actuator. rescale and translate change the line in place before the next draw.
 */
package zallaro.syslab.gui.wall.displets.flexhouse;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FlexHouseDoor implements FlexHouseRoomComponent{
	
	private static final Logger log = LogManager.getLogger(FlexHouseDoor.class);
	
	private String name = "";
	private boolean isOpen = false;
	private int posX = 0, posY = 0;
	private int width = 0, height = 0;
	private int openAngle = 0;
	
	public FlexHouseDoor(String name, int posX, int posY, int width, int height, int openAngle){
		this.name = name;
		this.posX = posX;
		this.posY = posY;
		this.width = width;
		this.height = height;
		this.openAngle = openAngle;
	}
	@Override
	public void draw(Graphics2D g2d) {
		// A closed door is a thick red line. An open door shows a grey line where the door sits
		// when shut, plus a black line swung by openAngle.
		if(!isOpen){
			g2d.setStroke(new BasicStroke(4));
			g2d.setColor(Color.RED);
			g2d.drawLine(posX, posY, posX + width, posY + height);
		}
		else{
			g2d.setStroke(new BasicStroke(3));
			g2d.setColor(Color.LIGHT_GRAY);
			g2d.drawLine(posX, posY, posX + width, posY + height);
			
			g2d.setColor(Color.BLACK);
			// The transform is saved and then restored, so the rotation applies only to the swung
			// line and not to later drawing.
			AffineTransform originalTransform  = g2d.getTransform();
			AffineTransform rotationTransform = g2d.getTransform();
			// openAngle is in degrees and turns about (posX, posY). For example, 90 becomes PI/2,
			// so a line from (10,10) to (50,10) is drawn from (10,10) to (10,50), with y growing
			// downward.
			rotationTransform.concatenate(AffineTransform.getRotateInstance((openAngle*Math.PI/180.0), posX, posY));
			g2d.setTransform(rotationTransform);
			g2d.drawLine(posX, posY, posX + width, posY + height);
			g2d.setTransform(originalTransform);
		}
	}

	@Override
	public Type getType() {
		return Type.DOOR;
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
		return isOpen;
	}

	@Override
	public boolean isOpen() {
		return isOpen;
	}

	@Override
	public void setIsOn(boolean isOn) {
		isOpen = isOn;
	}

	@Override
	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	@Override
	public float getState() {
		return isOpen ? 1.0f : 0.0f;
	}

	@Override
	public float[] getStates() {
		return new float[] {getState()};
	}

	@Override
	public void setState(float state) {
		isOpen = (state < 0.5) ? false : true;
	}

	@Override
	public void setStates(float[] states) {
		try{
			// An empty array falls into the catch, which closes the door and logs the error; a
			// null array is not caught here.
			isOpen = (states[0] < 0.5) ? false : true;
		}
		catch(IndexOutOfBoundsException e){
			isOpen = false;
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
