package test.fawltygrid.royere.cwi.layout;

import java.awt.geom.Point2D;

import test.fawltygrid.royere.cwi.util.Vector2D;

/**
 * The position of a node in layout units.
 */
public class Coordinates extends Point2D.Double {

	private static final long serialVersionUID = 1L;

	public Coordinates(double x, double y) {
		super(x, y);
	}

	/**
	 * Writes the public field of Point2D.Double directly; the other coordinate stays.
	 */
	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	/**
	 * Returns a new vector from the origin to this position.
	 */
	public Vector2D getVector2D() {
		// A copy: changing the vector does not move this position.
		return new Vector2D(x, y);
	}
}
