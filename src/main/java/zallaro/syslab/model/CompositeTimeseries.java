/*
 * Holds a series of values, each paired with its own microsecond time, on top of the metadata
 * inherited from CompositeData. The two arrays are matched by index and must be the same length
 * when they are built. Java serialization writes the two arrays in a fixed order. Equality,
 * hashing and toString cover both arrays along with the superclass state.
 */
package zallaro.syslab.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A series of values (e.g. a power prediction), one per point in time. The inherited timestamp is
 * the time the series was made; timestampsMicros holds the time of each value.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonAutoDetect(creatorVisibility=Visibility.NONE,
		fieldVisibility=Visibility.ANY, 
		getterVisibility=Visibility.NONE,
		isGetterVisibility=Visibility.NONE,
		setterVisibility=Visibility.NONE)
public class CompositeTimeseries extends CompositeData {
	private static final long serialVersionUID = 6473093518845390224L;

	/** The time of each value, in microseconds */
	public long[] timestampsMicros;

	/** The values */
	public double[] values;

	// Needed by JAXB
	private CompositeTimeseries() {
		// Leaves both arrays null until a binding framework fills them.
		super();
	}

	/**
	 * @throws IllegalArgumentException if the arrays differ in length
	 */
	public CompositeTimeseries(long[] timestampsMicros, double[] values) {
		super();
		// Checks the lengths here so that timestampsMicros[i] always has a values[i]. An empty
		// pair of arrays passes the check.
		if (timestampsMicros.length != values.length)
			throw new IllegalArgumentException("timestamps and values must have the same length");
		// Stores the caller's arrays as they are, so later changes the caller makes to them show
		// up in this object.
		this.timestampsMicros = timestampsMicros;
		this.values = values;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(timestampsMicros);
		out.writeObject(values);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Reads the arrays in the same order writeObject wrote them: times first, then values.
		timestampsMicros = (long[]) in.readObject();
		values = (double[]) in.readObject();
	}

	@Override
	public String getValue() {
		// Shows only the values. The times appear only in toString.
		return Arrays.toString(values);
	}

	@Override
	public String getFormattedValue(DecimalFormat f) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < values.length; i++)
			sb.append(i > 0 ? ", " : "").append(f.format(values[i]));
		return sb.append(']').toString();
	}

	@Override
	public int hashCode() {
		// Combines the superclass hash, then the times, then the values, multiplying by 31 at each
		// step.
		return 31 * (31 * super.hashCode() + Arrays.hashCode(timestampsMicros)) + Arrays.hashCode(values);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || !super.equals(obj))
			return false;
		CompositeTimeseries other = (CompositeTimeseries) obj;
		return Arrays.equals(timestampsMicros, other.timestampsMicros) && Arrays.equals(values, other.values);
	}

	@Override
	public String toString() {
		return "CompositeTimeseries [times=" + Arrays.toString(timestampsMicros) + ", values=" + getValue()
				+ ", " + toStringImpl() + "]";
	}
}
