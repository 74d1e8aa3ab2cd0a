package zallaro.syslab.control.controllabledemand;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ControllableDemandSignal tells a group of devices how much energy to consume
 * in the period of time [timestamp, timestamp + duration]; the signal expires at its end.
 * 
 */
public class ControllableDemandSignal implements Serializable {

	private static final long serialVersionUID = -3377512470823581066L;
	/**
	 * No range is checked here. The goal is energy in Wh for the whole period, not a power.
	 */
	private double energyConsumptionGoal;
	/**
	 * Units differ: a 180 s signal starting at t ms ends at t + 180000 ms.
	 */
	private long timestamp;
	private int duration;

	/**
	 * @param energyConsumptionGoal
	 *            the energy to consume in the period (Wh)
	 * @param timestamp
	 *            the start of the period (milliseconds since the epoch)
	 * @param duration
	 *            the length of the period in seconds
	 */
	public ControllableDemandSignal(double energyConsumptionGoal, long timestamp, int duration) {
		super();
		this.energyConsumptionGoal = energyConsumptionGoal;
		this.timestamp = timestamp;
		this.duration = duration;
	}

	/**
	 * @return the energy to consume in the period (Wh)
	 */
	public double getEnergyConsumptionGoal() {
		return energyConsumptionGoal;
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
		return "energyConsumptionGoal=" + energyConsumptionGoal +
				" Wh [" + format.format(new Date(timestamp)) + "; " + duration + "s]";
	}
}
