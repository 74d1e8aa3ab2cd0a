package zallaro.syslab.util;

/**
 * <b>half float </b>
 *
 * Half precision float in the range [-65536:65536]
 *
 *
 */

public class HalfFloat {
	
	/**
	 * HalfFloat value of {@link Float#NaN}.
	 */
	public static final HalfFloat NaN = new HalfFloat((short) 31745);
	
	/**
	 * A half float is represented as a character data type
	 */
	private char data;

	/**
	 * FLBASE = 2^-14
	 */
	private static final float FLBASE = (float) Math.pow(2, -14);
	/**
	 * LOWER_LIMIT = 0, LOWER_LIMIT_EXPMAIN = FLBASE
	 */
	private static final float LOWER_LIMIT = FLBASE * 0;
	private static final float LOWER_LIMIT_EXPMAIN = FLBASE * 1;
	private static final float UPPER_LIMIT = 65536; // 2^16
	/**
	 * EXPBASE is 2^10
	 */
	private static final int EXPBASE = 1024;

	/**
	 * Constructor which initializes from a short value. It does not check for
	 * data validity.
	 * 
	 * @param s
	 *            the raw value
	 */
	public HalfFloat(short s) {

		boolean sgn = s < 0;
		
		// The sign is kept in bit 15 and the low 15 bits are copied raw, with no validation.
		data = (char) (s & 0x7fff);
		
		data |= sgn ? 0x8000 : 0;
	}

	/**
	 * Constructor which initializes a HalfFloat value from a FLOAT value this is
	 * done by scanning the ranges
	 * 
	 * NB! This implementation is not the exact representation of the number, but
	 * does the job
	 */
	public HalfFloat(float f) {
		boolean sgn = false;
		int exp = 0, man = 0;

		if (Float.isNaN(f)) {
			// set exponent to highest value and mantisse to 1
			exp = 31;
			man = 1;
		} else {
			sgn = f < 0;
			float abs = Math.abs(f);
			// do for positive values (absolute values)
			if (abs < LOWER_LIMIT) {
				exp = 0;
				man = 0;
			} else if (abs < LOWER_LIMIT_EXPMAIN) {
				exp = 0;
				// Subnormal range: the mantissa counts steps of 2^-24, so abs = 2^-15 gives man =
				// 512.
				man = Math.round((1 * abs) / FLBASE * EXPBASE);
			} else if (abs <= UPPER_LIMIT) {
				// Unbiased exponent; e.g. abs = 3 gives exp 1 and man round(1024*(1.5-1)) = 512,
				// then bias 15 makes exp 16.
				exp = (int) Math.floor(Math.log(abs) / Math.log(2));
				man = (int) Math.round(EXPBASE * (abs / Math.pow(2, exp) - 1));
				exp += 0xF; // bias
			} else {
				// Values above 65536 are stored as infinity, exponent 31 with mantissa 0.
				exp = 31;
				man = 0;
			}
		}

		// Exponent goes in bits 10-14 by multiplying by 1024, mantissa in the low 10 bits.
		data = (char) (exp * EXPBASE + man);
		data |= sgn ? 0x8000 : 0;

	}

	/**
	 * Do a conversion to float
	 */
	public float floatValue() {

		boolean sgn = (data & 0x8000) > 0;
		int e = ((data & 0x7c00) >> 10);
		int m = (data & 0x03ff);

		if (e == 0) {
			// denormalized
			if (m == 0
			// zero
			) {
				return 0.0f;
			} else {
				// Subnormal value: m steps of 2^-24, i.e. (m / EXPBASE) * 2^-14.
				return (sgn ? -1 : 1) * ((float) m / EXPBASE) * FLBASE;
			}
		} else if (e < 0x1F) {
			// normalized
			return (float)(sgn ? -1 : 1) * (float) Math.pow(2, e - 0xF) * (1 + (float) m / EXPBASE);
		} else {
			if (m == 0) {
				// Infinity
				return sgn ? Float.NEGATIVE_INFINITY : Float.POSITIVE_INFINITY;
			} else {
				// NaN
				return Float.NaN;
			}
		}
	}

	/**
	 * Return as a short type
	 * 
	 * @return A short representation of the HalfFloat.
	 */
	public short shortValue() {

		boolean sgn = (data & 0X8000) > 0;
		short body = (short) (data & 0x7FFF);
		// Reverses the short constructor's layout, giving back the short it was built from.
		return sgn ? (short) (body | 0x8000) : body;
	}
	
	/**
	 * Return the internal value of the HalfFloat as an int string.
	 * @return A string of the int value that represents the internal value.
	 */
	public String toIntString() {
		return Integer.valueOf(data).toString();
	}

}
