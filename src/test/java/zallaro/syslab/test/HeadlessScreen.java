package zallaro.syslab.test;

import zallaro.syslab.gui.wall.SecondaryDisplay;

/**
 * A wall screen of a given name and size that a displet registers with in a test; it draws nothing.
 */
public class HeadlessScreen implements SecondaryDisplay {

	private final String name;
	private final int width;
	private final int height;

	public HeadlessScreen(String name, int width, int height) {
		this.name = name;
		this.width = width;
		this.height = height;
	}

	/**
	 * validate and repaint do nothing, so a displet can work without a display.
	 */
	public void validate() {}
	public void repaint() {}
	public String getName() { return name; }
	public int getScreenWidth() { return width; }
	public int getScreenHeight() { return height; }
	/**
	 * 1 means square pixels.
	 */
	public double getPixelSquareness() { return 1; }
}
