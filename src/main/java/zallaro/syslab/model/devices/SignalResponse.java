package zallaro.syslab.model.devices;

import java.io.Serializable;

/**
 * How a signal-activated reserve responds: once the signal crosses the activation level, the power
 * changes by the given amount for the given time. It is sent over RMI.
 */
public class SignalResponse implements Serializable {
	/**
	 * Both RMI ends must have the same serialVersionUID to exchange instances.
	 */
	private static final long serialVersionUID = -2296406150963180442L;

	private final double activationLevel;
	private final double powerChange;
	private final long durationMillis;

	/**
	 * No argument is checked; all fields are final, so the object cannot change after
	 * construction.
	 */
	public SignalResponse(double activationLevel, double powerChange, long durationMillis) {
		this.activationLevel = activationLevel;
		this.powerChange = powerChange;
		this.durationMillis = durationMillis;
	}

	public double getActivationLevel() {
		return activationLevel;
	}

	public double getPowerChange() {
		return powerChange;
	}

	public long getDurationMillis() {
		return durationMillis;
	}

	@Override
	public String toString() {
		return "SignalResponse [level=" + activationLevel + ", dP=" + powerChange + ", duration="
				+ durationMillis + " ms]";
	}
}
