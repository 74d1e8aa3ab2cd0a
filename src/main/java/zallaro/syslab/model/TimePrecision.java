/*
 * Packs a timestamp's precision, clock stratum and time source into one short and reads them back.
 * makeTimePrecision writes the precision step to bits 0-5, the stratum to bits 6-10 and the source
 * to bits 11-12. The getters shift and mask the same positions, so the layout must stay in step
 * across them. getWorstCastValue merges packed values field by field.
 */
package zallaro.syslab.model;

import java.text.DecimalFormat;

public final class TimePrecision {
	public static final int TSOURCE_UNKNOWN =			0x0;
	public static final int TSOURCE_LOCAL =	 			0x1;
	public static final int TSOURCE_NTP =				0x2;
	public static final int TSOURCE_GPS =				0x3;
	public final static String[] SRCSTR = new String[] {
		"UNKNOWN",
		"LOCAL",
		"NTP",
		"GPS"
	};
	public static final int PRECSTEP_UNKNOWN = 63; // Precision step 63 is defined as unknown
	public static final int STRATUM_UNKNOWN = 31;
	public static short UNKNOWN = TimePrecision.makeTimePrecision(TimePrecision.PRECSTEP_UNKNOWN, 
																STRATUM_UNKNOWN, 
																TSOURCE_UNKNOWN);

	/**
	 * Takes the base-2 exponent rounded up, e.g. 5 gives log2 about 2.32, step 3, read back as 8;
	 * 0.3 gives step -1, raised to 0. NaN maps to the unknown step 63, and real steps stop at 62
	 * so they never collide with it.
	 */
	public static short makeTimePrecision(double precision, int stratum, int timesource) {
		int precstep;
		if (Double.isNaN(precision)) {
			precstep = PRECSTEP_UNKNOWN;
		}
		else {
			precstep = (int) Math.ceil(Math.log(precision)/Math.log(2)); // log(precision)/log(2) is the same as log_2(precision)
			if (precstep < 0) {
	            precstep = 0;
	        }
	        if (precstep > 62) {
	            precstep = 62;
	        }
		}
		
		return makeTimePrecision(precstep, stratum, timesource);
	}
	
	public static short makeTimePrecision(int precstep, int stratum, int timesource) {
		short rv = 0;
		
		// In this overload the step is only masked to six bits, not clamped.
		rv |= (short) (precstep & 0x3f); // Precision takes the lowest 6 bits (0x3f) at position 0
		
		// Clip stratum to 30 to avoid 31, which is undefined
		if (stratum < 0) {
			stratum = 0;
		}
		if (stratum > 30) {
			stratum = 30;
		}
		rv |= (short) ((stratum & 0x1f) << 6);
		
		// Clip timesource between 0 and 3
		if (timesource < 0) {
			timesource = 0;
		}
		if (timesource > 3) {
			timesource = 3;
		}
		rv |= (short) ((timesource & 0x3) << 11);
		
		return rv;
	}
	
	public static short makeUnknownTimePrecision() {
		return makeTimePrecision(PRECSTEP_UNKNOWN, STRATUM_UNKNOWN, TSOURCE_UNKNOWN);
	}
	
	public static int getPrecisionStep(short precval) {
		return precval & 0x3f;
	}
	
	public static double getTimePrecision(short precval) {
		int precstep = precval & 0x3f;
		// Step 63 reads as NaN; any other step s gives 2^s, e.g. 3 gives 8.0.
		if (precstep == PRECSTEP_UNKNOWN) { // unknown/unspecified
			return Double.NaN;
		}
		else {
			return Math.pow(2.0, precstep);	
		}
	}
	
	public static String getTimePrecisionString(short precval) {
		double prq = getTimePrecision(precval);
		if (Double.isNaN(prq)) {
			return "UNKNOWN";
		}
		else {
			// One-digit scientific notation, e.g. 8.0 prints as 8E0.
			DecimalFormat fmt = new DecimalFormat("0.#E0");
			return fmt.format(prq);
		}
	}
	
	public static int getStratum(short precval) {
		return (precval >> 6) & 0x1f;
	}
	
	public static String getStratumString(short precval) {
		int stq = getStratum(precval);
		// The five-bit field holds 0 to 31, so only 31 prints as UNKNOWN.
		if (stq < STRATUM_UNKNOWN) {
			return Integer.toString(stq);
		}
		else {
			return "UNKNOWN";
		}
	}
	
	public static int getTimeSource(short precval) {
		return (precval >> 11) & 0x3;
	}
	

	public static short getWorstCaseValue(short p1, short p2, short p3) {
		return getWorstCastValue(getWorstCastValue(p1, p2), p3);
	}

	// NOTE: Highest stratum and precision step are the worst case, whereas for timesource the lowest is.
	public static short getWorstCastValue(short p1, short p2) {
		// Keeps each field's worst value, e.g. stratum 2, step 5, GPS merged with stratum 4, step
		// 3, NTP gives stratum 4, step 5, NTP. The unknown step 63 and the unknown source 0
		// therefore win over any known value.
		int stratum = Math.max(getStratum(p1), getStratum(p2));
		int precstep = Math.max(getPrecisionStep(p1), getPrecisionStep(p2));
		int tsource = Math.min(getTimeSource(p1), getTimeSource(p2));
		return makeTimePrecision(precstep, stratum, tsource);
	}

	public static String toString(short q) {
		StringBuffer sb = new StringBuffer();
		sb.append("STRATUM=");
		sb.append(getStratumString(q));
		sb.append("|PRECISION=");
		sb.append(getTimePrecisionString(q));
		sb.append("s|SOURCE=");
		for (int i = 0; i < 4; i++) {
			if (getTimeSource(q) == i) {
				sb.append(SRCSTR[i]);
				return sb.toString();
			}
		}
		sb.append("INVALID"); // Only reached if the time source is none of the defined enum values
		return sb.toString();
	}
}
