/*
 * Describes the bar display types offered in the panel's list: a label that toString shows, the
 * measurement types covered, and a scale value. TYPES fixes their order. The index into it is what
 * travels over RMI and what is saved to file, so reordering entries changes what saved files and
 * remote indexes mean.
 */
package zallaro.syslab.gui.wall.selectlets;

import java.io.Serializable;

import zallaro.syslab.model.MeasurementType;

public class RMIBarsType implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each entry covers one measurement type; the panel matches carried-over channels by the first
	 * element of types.
	 */
	public static final RMIBarsType[] TYPES = new RMIBarsType[] {
		new RMIBarsType(
				"AC Power", 
				new MeasurementType[] {MeasurementType.ActiveACPower},
				30.0
		),
		new RMIBarsType(
				"Reactive Power", 
				new MeasurementType[] {MeasurementType.ReactivePower},
				20.0
		),
		new RMIBarsType(
				"Apparent Power", 
				new MeasurementType[] {MeasurementType.ApparentPower},
				40.0
		),
		new RMIBarsType(
				"Voltage", 
				new MeasurementType[] {MeasurementType.Voltage},
				300.0
		),
		new RMIBarsType(
				"Interphase Voltage", 
				new MeasurementType[] {MeasurementType.InterphaseVoltage},
				500.0
		),
		new RMIBarsType(
				"Current", 
				new MeasurementType[] {MeasurementType.Current},
				40.0
		),
		new RMIBarsType(
				"Frequency", 
				new MeasurementType[] {MeasurementType.Frequency},
				60.0
		),
		new RMIBarsType(
				"Power Factor", 
				new MeasurementType[] {MeasurementType.PowerFactor},
				2.0
		),
	};

	private final String name;
	private final MeasurementType[] types;
	private final double scale;

	public RMIBarsType(String name, MeasurementType[] types, double scale) {
		this.name = name;
		this.types = types;
		this.scale = scale;
	}

	/**
	 * Linear identity scan over the covered types; used to filter server channel names.
	 */
	public boolean hasType(MeasurementType type) {
		for (MeasurementType t : types) {
			if (t == type) {
				return true;
			}
		}
		return false;
	}

	public String getName() {
		return name;
	}

	public MeasurementType[] getTypes() {
		return types;
	}

	public double getScale() {
		return scale;
	}
	
	public String toString() {
		return name;
	}
}
