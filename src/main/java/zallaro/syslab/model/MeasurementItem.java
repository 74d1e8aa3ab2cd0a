/*
 * Pairs a measurement name with one CompositeMeasurement. Both are fixed at construction and
 * exposed through getters.
 */
package zallaro.syslab.model;

import java.io.Serializable;

/**
 * A measurement together with its name, as returned by the data readers.
 */
public class MeasurementItem implements Serializable {
	private static final long serialVersionUID = -6907384025531864196L;

	private final MeasurementName name;
	private final CompositeMeasurement measurement;

	public MeasurementItem(MeasurementName name, CompositeMeasurement measurement) {
		// Keeps the references it is given, without checking for null.
		this.name = name;
		this.measurement = measurement;
	}

	public MeasurementName getName() {
		return name;
	}

	public CompositeMeasurement getMeasurement() {
		return measurement;
	}

	@Override
	public String toString() {
		return "MeasurementItem [name=" + name + ", measurement=" + measurement + "]";
	}
}
