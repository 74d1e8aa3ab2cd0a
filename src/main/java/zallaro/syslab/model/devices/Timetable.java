package zallaro.syslab.model.devices;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A schedule of values: each value holds from its start time until the next start time; the last
 * one holds on. Times are in microseconds (GMT), as in CompositeData.
 */
public class Timetable implements Serializable {
	private static final long serialVersionUID = 8177265406337716350L;

	private final long[] startMicros;
	private final double[] values;

	/**
	 * @param startMicros the start times, in ascending order
	 * @param values the value from each start time on
	 * @throws IllegalArgumentException if the arrays differ in length
	 */
	public Timetable(long[] startMicros, double[] values) {
		// Unlike LookupTable, an empty timetable is allowed; ascending order of start times is not
		// checked.
		if (startMicros.length != values.length)
			throw new IllegalArgumentException("start times and values must have the same length");
		// Copied so the caller's arrays can change without affecting the schedule.
		this.startMicros = startMicros.clone();
		this.values = values.clone();
	}

	public long[] getStartTimes() {
		// Returns a copy; changing it leaves the timetable as it is.
		return startMicros.clone();
	}

	public double[] getValues() {
		return values.clone();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		// Exact class match, so a subclass never equals a Timetable.
		if ((obj == null) || (obj.getClass() != this.getClass())) return false;
		Timetable val = (Timetable) obj;
		return Arrays.equals(startMicros, val.startMicros) && Arrays.equals(values, val.values);
	}

	@Override
	public int hashCode() {
		return 31 * Arrays.hashCode(startMicros) + Arrays.hashCode(values);
	}

	@Override
	public String toString() {
		return "Timetable [start=" + Arrays.toString(startMicros) + ", values=" + Arrays.toString(values) + "]";
	}
}
