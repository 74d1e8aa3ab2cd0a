package zallaro.syslab.model.devices;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A characteristic given by points (x, y), e.g. a droop curve P(f) or Q(U).
 */
public class LookupTable implements Serializable {
	private static final long serialVersionUID = -4527720905218616329L;

	private final double[] x;
	private final double[] y;

	/**
	 * @param x the x values, in ascending order
	 * @param y the y value for each x
	 * @throws IllegalArgumentException if the arrays differ in length or are empty
	 */
	public LookupTable(double[] x, double[] y) {
		// A null array throws NullPointerException; ascending order of x is not checked.
		if (x.length != y.length || x.length == 0)
			throw new IllegalArgumentException("x and y must be non-empty and of the same length");
		// Copied so later changes to the caller's arrays cannot alter the table.
		this.x = x.clone();
		this.y = y.clone();
	}

	public double[] getX() {
		// A copy, so callers cannot change the table through the result.
		return x.clone();
	}

	public double[] getY() {
		return y.clone();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		// Exact class match, so a CostFunction never equals an InversionFunction with the same
		// points.
		if ((obj == null) || (obj.getClass() != this.getClass())) return false;
		LookupTable val = (LookupTable) obj;
		return Arrays.equals(x, val.x) && Arrays.equals(y, val.y);
	}

	@Override
	public int hashCode() {
		return 31 * Arrays.hashCode(x) + Arrays.hashCode(y);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [x=" + Arrays.toString(x) + ", y=" + Arrays.toString(y) + "]";
	}
}
