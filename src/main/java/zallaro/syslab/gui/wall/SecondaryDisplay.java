package zallaro.syslab.gui.wall;

/**
 * Interface describing a screen to be used in {@link AbstractDisplet}s.
 */
public interface SecondaryDisplay {
	/**
	 * Validate call on screen.
	 */
	public void validate();
	/**
	 * Repaint call method on screen.
	 */
	public void repaint();
	/**
	 * Get display name.
	 * @return Display name.
	 */
	public String getName();
	/**
	 * Get screen width in pixels.
	 * @return Screen width in pixels.
	 */
	public int getScreenWidth();
	/**
	 * Get screen height in pixels.
	 * @return Screen height in pixels.
	 */
	public int getScreenHeight();
	/**
	 * Get screen pixel aspect ratio in width/height.
	 * @return Screen pixel aspect ratio.
	 */
	public double getPixelSquareness();
}
