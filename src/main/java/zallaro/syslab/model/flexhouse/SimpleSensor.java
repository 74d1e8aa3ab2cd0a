/*
 * Keeps a sensor's fixed name and type together with its most recent measurement, which
 * updateValue overwrites. equals checks name, type and value, while hashCode depends on the name
 * only.
 */
package zallaro.syslab.model.flexhouse;

import java.io.Serializable;

import zallaro.syslab.model.CompositeMeasurement;

/**
 * A sensor holding its latest value, e.g. in a simulated house.
 */
public class SimpleSensor implements AbstractSensor, Serializable {
	private static final long serialVersionUID = -1398520413374629410L;

	private final String name;
	private final FlexhouseDeviceType type;
	private CompositeMeasurement value;

	public SimpleSensor(String name, FlexhouseDeviceType type, CompositeMeasurement value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public FlexhouseDeviceType getType() {
		return type;
	}

	@Override
	public CompositeMeasurement getValue() {
		return value;
	}

	/**
	 * Replace the value with a newer one.
	 */
	public void updateValue(CompositeMeasurement value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if ((obj == null) || (obj.getClass() != this.getClass())) return false;
		SimpleSensor val = (SimpleSensor) obj;
		// Two null names or two null values match here through isEqual. The type must be the same
		// reference.
		return isEqual(name, val.name) && type == val.type && isEqual(value, val.value);
	}

	@Override
	public int hashCode() {
		// Equal sensors always share a name, so a name-only hash stays consistent with equals and
		// is unaffected by value updates.
		return (name == null) ? 0 : name.hashCode();
	}

	private static boolean isEqual(Object o1, Object o2) {
		return (o1 == o2) || ((o1 != null) && o1.equals(o2));
	}

	@Override
	public String toString() {
		return "SimpleSensor [name=" + name + ", type=" + type + ", value=" + value + "]";
	}
}
