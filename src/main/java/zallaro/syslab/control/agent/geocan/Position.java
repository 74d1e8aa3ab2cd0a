package zallaro.syslab.control.agent.geocan;

import java.awt.geom.Point2D;

/**
 * The geographic position of a GeoCAN node: x is the longitude, y the latitude.
 * Travels in message content, so it is Serializable (as Point2D.Double is).
 */
public class Position extends Point2D.Double {

	private static final long serialVersionUID = 1L;

	/**
	 * Longitude comes first because it is the x axis; swapped arguments swap the coordinates.
	 */
	public Position(double lon, double lat) {
		super(lon, lat);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
