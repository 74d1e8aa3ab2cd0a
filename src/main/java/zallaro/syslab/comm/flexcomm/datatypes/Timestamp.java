package zallaro.syslab.comm.flexcomm.datatypes;

import java.io.Serializable;

/**
 * Timestamp attributes attached to a data object. The data types flatten these into their own
 * struct as secondSinceEpoch / fractionOfSecond (milliseconds) / timeAccuracy / clockFailure /
 * clockNotSynchronized.
 */
public class Timestamp implements Serializable {
	private static final long serialVersionUID = 4719935268140036322L;

	/** Default accuracy in significant bits of the fraction: 10 bits, about a millisecond. */
	public static final int DEFAULT_ACCURACY = 10;

	private int seconds;
	private int fracSeconds;
	private int accuracy;
	private boolean clockFailed;
	private boolean clockNotSync;

	/**
	 * The current time.
	 */
	public Timestamp() {
		this(System.currentTimeMillis());
	}

	/**
	 * @param millis milliseconds since the epoch
	 */
	public Timestamp(long millis) {
		this(millis, DEFAULT_ACCURACY, false, false);
	}

	/**
	 * @param millis milliseconds since the epoch
	 * @param accuracy number of significant bits of the fraction of second (0-24)
	 * @param clockFailed true if the reporting clock has failed
	 * @param clockNotSync true if the clock is not synchronized
	 */
	public Timestamp(long millis, int accuracy, boolean clockFailed, boolean clockNotSync) {
		// Splits epoch milliseconds. For example, 1234567890123 gives seconds 1234567890 and
		// fracSeconds 123. The int cast wraps for seconds past 2^31-1. Java's % keeps the sign, so
		// -1 gives seconds 0 and fracSeconds -1.
		this.seconds = (int) (millis / 1000);
		this.fracSeconds = (int) (millis % 1000);
		// The accuracy is stored as given, with no check against 0-24.
		this.accuracy = accuracy;
		this.clockFailed = clockFailed;
		this.clockNotSync = clockNotSync;
	}

	/** Seconds since the epoch (1 January 1970). */
	public int getSeconds() {
		return seconds;
	}

	/** Milliseconds within the second. */
	public int getFracSeconds() {
		return fracSeconds;
	}

	public int getAccuracy() {
		return accuracy;
	}

	public boolean hasClockFailed() {
		return clockFailed;
	}

	public boolean isClockDesynchronized() {
		return clockNotSync;
	}
}
