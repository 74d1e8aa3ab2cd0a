package test.fawltygrid.royere.cwi.util;

/**
 * A mutable 2D vector. The instance operations change this vector and return it; unit() returns
 * a new vector.
 */
public class Vector2D {

	public double x;
	public double y;

	public Vector2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * An independent copy of v.
	 */
	public Vector2D(Vector2D v) {
		this(v.x, v.y);
	}

	/**
	 * Returns a new vector a - b.
	 */
	public static Vector2D sub(Vector2D a, Vector2D b) {
		// Leaves a and b unchanged, unlike the instance sub.
		return new Vector2D(a.x - b.x, a.y - b.y);
	}

	public Vector2D sub(Vector2D v) {
		x -= v.x;
		y -= v.y;
		return this;
	}

	public Vector2D add(Vector2D v) {
		x += v.x;
		y += v.y;
		return this;
	}

	/**
	 * Returns this, so chained calls all change the same vector.
	 */
	public Vector2D mult(double d) {
		x *= d;
		y *= d;
		return this;
	}

	public double norm() {
		return Math.sqrt(x * x + y * y);
	}

	/**
	 * Returns a new vector of length 1 in the same direction; the zero vector gives the zero
	 * vector.
	 */
	public Vector2D unit() {
		double n = norm();
		// Exact zero test: any nonzero vector, however short, is scaled to length 1.
		if (n == 0.0) {
			return new Vector2D(0.0, 0.0);
		}
		return new Vector2D(x / n, y / n);
	}

	public void setValue(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void setValue(Vector2D v) {
		setValue(v.x, v.y);
	}
}
