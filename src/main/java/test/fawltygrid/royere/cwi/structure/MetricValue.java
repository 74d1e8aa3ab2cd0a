package test.fawltygrid.royere.cwi.structure;

/**
 * The numeric value of a metric.
 */
public class MetricValue {

	private double value;

	public MetricValue(double value) {
		this.value = value;
	}

	/**
	 * Returns the stored value unchanged, sign included.
	 */
	public double magnitude() {
		return value;
	}
}
