package zallaro.syslab.control.agent.geocan;

import java.awt.geom.Rectangle2D;

/**
 * The rectangular area a GeoCAN node is responsible for.
 */
public class Area extends Rectangle2D.Double {

	private static final long serialVersionUID = 1L;

	public Area(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	/**
	 * Returns the intersection of this area and r. A negative width or height means the areas
	 * are disjoint, a width or height of 0 means they touch.
	 */
	@Override
	public Area createIntersection(Rectangle2D r) {
		// Overridden so the intersection comes back as an Area rather than a plain Rectangle2D.
		Area dest = new Area(0, 0, 0, 0);
		Rectangle2D.intersect(this, r, dest);
		return dest;
	}

	@Override
	public String toString() {
		return "[" + x + ", " + y + ", " + width + " x " + height + "]";
	}
}
