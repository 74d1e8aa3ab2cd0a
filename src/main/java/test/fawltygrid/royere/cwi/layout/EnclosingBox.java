package test.fawltygrid.royere.cwi.layout;

/**
 * The smallest axis-parallel box holding all positions given to update. A new box is empty and
 * has no extent until the first update.
 */
public class EnclosingBox {

	/**
	 * Infinite start values make the first update set both bounds of each axis to that point.
	 */
	private double xmin = Double.POSITIVE_INFINITY;
	private double ymin = Double.POSITIVE_INFINITY;
	private double xmax = Double.NEGATIVE_INFINITY;
	private double ymax = Double.NEGATIVE_INFINITY;

	/**
	 * Widens the box to hold c.
	 */
	public void update(Coordinates c) {
		xmin = Math.min(xmin, c.getX());
		ymin = Math.min(ymin, c.getY());
		xmax = Math.max(xmax, c.getX());
		ymax = Math.max(ymax, c.getY());
	}

	public double getXmin() {
		return xmin;
	}

	public double getYmin() {
		return ymin;
	}

	/**
	 * Zero for a single point; negative infinity before any update.
	 */
	public double getXsize() {
		return xmax - xmin;
	}

	public double getYsize() {
		return ymax - ymin;
	}
}
