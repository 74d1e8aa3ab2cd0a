package zallaro.syslab.util;

/**
 * Helper operations on arrays.
 */
public class ArrayOps
{
	/**
	 * The largest value of the array; NaN if the array is empty or contains NaN.
	 */
	public static double maxValue(double[] values) {
		if (values.length == 0)
			return Double.NaN;
		double max = values[0];
		// Starts at 1 because max is seeded from values[0].
		for (int i = 1; i < values.length; i++) {
			if (Double.isNaN(values[i]))
				return Double.NaN;
			if (values[i] > max)
				max = values[i];
		}
		return max;
	}

	private ArrayOps() {}
}
