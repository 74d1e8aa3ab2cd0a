/*
 * Models a water heater as a switchable actuator on the floor plan, drawn as a filled oval with a
 * black rim: red when on and light blue when off, with the last numeric state printed inside. The
 * single on flag backs both the on and the open accessors and setters. setState and setStates set
 * the flag by a 0.5 threshold and also keep the raw value for display. getState reports only 1 or
 * 0 from the flag, so the printed number and the reported state can differ.
 */
package zallaro.syslab.gui.wall.displets.flexhouse;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Represents a water heater
 */
public class FlexHouseWaterHeater implements FlexHouseRoomComponent {

    private final static Logger log = LogManager.getLogger(FlexHouseWaterHeater.class);

    private String name = "";
    private boolean isOn = false;

    private int posX = 0;
    private int posY = 0;
    private int width = 0;
    private int height = 0;

    private float state;

    public FlexHouseWaterHeater(String name, int posX, int posY, int width, int height) {
        this.name = name;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
    }

    @Override
    public void draw(Graphics2D g2d) {
        g2d.setColor(Color.BLACK);

        // Drawn one pixel larger on each side before the coloured oval, so a black outline stays
        // visible around it.
        g2d.fillOval(posX - 1, posY - 1, width + 2, height + 2);

        if (isOn) {
            g2d.setColor(Color.RED);
        } else {
            g2d.setColor(Color.BLUE.brighter().brighter());
        }
        g2d.fillOval(posX, posY, width, height);

        // Prints the raw value from the last setState or setStates call; e.g. 0.7 prints as 0.7
        // while getState returns 1.
        String info = state + "";
        g2d.setColor(Color.BLACK);
        g2d.drawChars(info.toCharArray(), 0, info.length(), posX + 5, posY + (height / 2) + 5);
    }

    @Override
    public Type getType() {
        return Type.WATER_HEATER;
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
        isOn = isOpen;
    }

    @Override
    public float getState() {
        return isOn ? 1f : 0f;
    }

    @Override
    public float[] getStates() {
        return new float[]{getState()};
    }

    @Override
    public void setState(float state) {
        this.state = state;
        // Values of 0.5 and above switch the heater on; e.g. 0.49 is off and 0.5 is on.
        isOn = state < 0.5f ? false : true;
    }

    @Override
    public void setStates(float[] states) {
        try {
            state = states[0];
            isOn = states[0] < 0.5f ? false : true;
        } catch (IndexOutOfBoundsException e) {
            // An empty array turns the heater off but leaves the stored display value unchanged.
            isOn = false;

            // log error here
            e.printStackTrace();

            log.error(e.getMessage(), e);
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
        // Each coordinate is scaled and truncated to int; e.g. posX 15 with scaleX 0.5 becomes 7.
        posX = (int) (posX * scaleX);
        posY = (int) (posY * scaleY);
        width = (int) (width * scaleX);
        height = (int) (height * scaleY);
    }

    @Override
    public void translate(int dx, int dy) {
        // Moves the heater without changing its size.
        posX += dx;
        posY += dy;
    }
}
