/*
 * Serializable request to change power by powerDelta watts for duration seconds, starting at
 * timestamp; it travels over RMI to substation and DER agents. The constructor leaves
 * callbackAddress null until setCallbackAddress is called; PredefinedSchedule sets it to its own
 * registry name before sending so the receiver can reply. toString omits the callback address.
 */
package zallaro.syslab.control.arbitrator.data;

import java.io.Serializable;

public class RegulationIntent implements Serializable {

	/**
	 * Both ends of an RMI call deserialize against this value, so every JVM that exchanges intents
	 * must hold the same one.
	 */
	private static final long serialVersionUID = -3442374605531973628L;
	
	private long id;
	private long timestamp; // ms since 1970
	private int duration; // s
	private double powerDelta; // W
	private String callbackAddress; // RMI address

	public RegulationIntent(long id, long timestamp, int duration, double powerDelta) {
		this.id = id;
		this.timestamp = timestamp;
		this.duration = duration;
		this.powerDelta = powerDelta;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	public long getId() {
		return id;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public long getTimestamp() {
		return timestamp;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public int getDuration() {
		return duration;
	}

	public void setPowerDelta(double powerDelta) {
		this.powerDelta = powerDelta;
	}
	
	public double getPowerDelta() {
		return powerDelta;
	}

	@Override
	public String toString() {
		return "RegulationIntent [id=" + id + ", timestamp=" + timestamp + ", duration="
				+ duration + " s, powerDelta=" + powerDelta + " W]";
	}

	public void setCallbackAddress(String callbackAddress) {
		this.callbackAddress = callbackAddress;
	}

	public String getCallbackAddress() {
		return callbackAddress;
	}
	
}
