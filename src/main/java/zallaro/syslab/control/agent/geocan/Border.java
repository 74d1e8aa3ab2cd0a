package zallaro.syslab.control.agent.geocan;

import java.awt.geom.Line2D;

/**
 * The border line shared by the areas of two neighbouring GeoCAN nodes.
 */
public class Border extends Line2D.Double {

	private static final long serialVersionUID = 1L;

	/**
	 * The endpoints are not ordered; each end is stored as given.
	 */
	public Border(double x1, double y1, double x2, double y2) {
		super(x1, y1, x2, y2);
	}

	@Override
	public String toString() {
		return "(" + x1 + ", " + y1 + ")-(" + x2 + ", " + y2 + ")";
	}
}
