package zallaro.syslab.model;

/**
 * Arithmetic on composite values. The result carries the combined metadata of its operands.
 */
public class CompositeArithmetics {

	/**
	 * Returns a - b. The result takes the older of the two timestamps (with its time precision), the
	 * union of both quality flags, the validity of the first operand that is not good (else good),
	 * and the common source (substitute if the sources differ).
	 */
	public static CompositeMeasurement subtract(CompositeMeasurement a, CompositeMeasurement b) {
		// On equal timestamps a is taken, so its time precision wins.
		CompositeMeasurement older = (a.timestampMicros <= b.timestampMicros) ? a : b;
		// Bitwise OR, so a flag set in either operand stays set in the result.
		byte quality = (byte) (a.quality | b.quality);
		byte validity = !a.isValid() ? a.validity : b.validity;
		byte source = (a.source == b.source) ? a.source : Source.SUBSTITUTE;
		return new CompositeMeasurement(a.value - b.value, older.timestampMicros, older.timePrecision,
				quality, validity, source);
	}
}
