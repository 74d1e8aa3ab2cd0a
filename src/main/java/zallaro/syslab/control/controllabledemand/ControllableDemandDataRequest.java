package zallaro.syslab.control.controllabledemand;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ControllableDemandDataRequest asks for the controllable demand data of a group of devices
 * for the period of time [timestamp, timestamp + duration].
 * 
 */
public class ControllableDemandDataRequest implements Serializable {

	private static final long serialVersionUID = 2951834106754139027L;
	/**
	 * Timestamp is in milliseconds but duration is in seconds, so the period ends at timestamp +
	 * duration * 1000 ms.
	 */
	private long timestamp;
	private int duration;

	/**
	 * @param timestamp
	 *            the start of the period (milliseconds since the epoch)
	 * @param duration
	 *            the length of the period in seconds
	 */
	public ControllableDemandDataRequest(long timestamp, int duration) {
		super();
		this.timestamp = timestamp;
		this.duration = duration;
	}

	/**
	 * @return the start of the period (milliseconds since the epoch)
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @return the length of the period in seconds
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * @return string representation of object
	 */
	@Override
	public String toString() {
		// SimpleDateFormat is not thread-safe, so each call makes its own; times show in the
		// default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
		return "ControllableDemandDataRequest [" + format.format(new Date(timestamp)) + "; " + duration + "s]";
	}
}
