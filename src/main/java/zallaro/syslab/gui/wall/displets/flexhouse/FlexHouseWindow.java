/*
 * Models a window on the floor plan as a sensor whose open flag is drawn as a thick line along the
 * diagonal of its box, light blue when open and red when closed. The on and open accessors and
 * setters share that single flag, and state values map to it by a 0.5 threshold. A window built as
 * static ignores every setter, so it keeps the closed state it starts with.
 */
package zallaro.syslab.gui.wall.displets.flexhouse;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Represents a window
 */
public class FlexHouseWindow implements FlexHouseRoomComponent {

    private final static Logger log = LogManager.getLogger(FlexHouseWindow.class);

    private String name = "";
    private boolean isOpen = false;
    /**
     * When true, the open flag never changes after construction.
     */
    private boolean isStatic = false;

    private int posX = 0;
    private int posY = 0;
    private int width = 0;
    private int height = 0;

    public FlexHouseWindow(String name, int posX, int posY, int width, int height) {
        // Defaults to a non-static window whose state can be changed.
        this(name, posX, posY, width, height, false);
    }

    public FlexHouseWindow(String name, int posX, int posY, int width, int height, boolean isStatic) {
        this.name = name;
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        this.isStatic = isStatic;
    }

    @Override
    public void draw(Graphics2D g2d) {
        if (isOpen) {
            g2d.setColor(new Color(0.65f, 0.78f, 1f));
        } else {
            g2d.setColor(Color.RED);
        }
        // The 4-pixel stroke is left set on the context after drawing.
        g2d.setStroke(new BasicStroke(4f));

        // Width and height act as the end offset of the line, so it runs from the top-left corner
        // to the bottom-right corner of the box; a zero height gives a horizontal line.
        g2d.drawLine(posX, posY, posX + width, posY + height);
    }

    @Override
    public Type getType() {
        return Type.WINDOW;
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
        if (!isStatic) {
            isOpen = isOn;
        }
    }

    @Override
    public void setIsOpen(boolean isOpen) {
        if (!isStatic) {
            this.isOpen = isOpen;
        }
    }

    @Override
    public float getState() {
        return isOpen ? 1f : 0f;
    }

    @Override
    public float[] getStates() {
        return new float[]{getState()};
    }

    @Override
    public void setState(float state) {
        if (!isStatic) {
            // Values of 0.5 and above mean open; e.g. 0.3 closes the window and 0.8 opens it.
            isOpen = state < 0.5f ? false : true;
        }
    }

    @Override
    public void setStates(float[] states) {
        if (!isStatic) {
            try {
                isOpen = states[0] < 0.5f ? false : true;
            } catch (IndexOutOfBoundsException e) {
                // An empty array closes the window. Static windows never reach this, because the
                // whole update is skipped.
                isOpen = false;

                // log error here
                e.printStackTrace();

                log.error(e.getMessage(), e);
            }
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
        // Scaled values are truncated to int; e.g. width 30 with scaleX 0.75 becomes 22.
        posX = (int) (posX * scaleX);
        posY = (int) (posY * scaleY);
        width = (int) (width * scaleX);
        height = (int) (height * scaleY);
    }

    @Override
    public void translate(int dx, int dy) {
        posX += dx;
        posY += dy;
    }
}
