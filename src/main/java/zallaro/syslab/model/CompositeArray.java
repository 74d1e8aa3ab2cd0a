package zallaro.syslab.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An array of values (e.g. per-string DC values or harmonics) sharing one timestamp, time
 * precision, quality, validity and source.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonAutoDetect(creatorVisibility=Visibility.NONE,
		fieldVisibility=Visibility.ANY, 
		getterVisibility=Visibility.NONE,
		isGetterVisibility=Visibility.NONE,
		setterVisibility=Visibility.NONE)
public class CompositeArray extends CompositeData implements CompositeInterface {
	private static final long serialVersionUID = 3329086540519542716L;

	/** The data values of this object */
	public double[] values;

	// Needed by JAXB
	private CompositeArray() {
		super();
	}

	public CompositeArray(double[] values) {
		super();
		// The caller's array is stored, not copied, so later changes to it show in this object.
		this.values = values;
	}

	public CompositeArray(double[] values, long timestampMicros) {
		super(timestampMicros);
		this.values = values;
	}

	public CompositeArray(double[] values, long timestampMicros, short timePrecision) {
		super(timestampMicros, timePrecision);
		this.values = values;
	}

	public CompositeArray(double[] values, long timestampMicros, byte validity, byte source) {
		super(timestampMicros, validity, source);
		this.values = values;
	}

	public CompositeArray(double[] values, long timestampMicros, short timePrecision, byte quality,
			byte validity, byte source) {
		super(timestampMicros, timePrecision, quality, validity, source);
		this.values = values;
	}

	/**
	 * The value tokens have already been consumed, so st starts at the timestamp.
	 */
	private CompositeArray(double[] values, StringTokenizer st) {
		super(st);
		this.values = values;
	}

	/*
	 * Serialization methods.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Java serialization calls each class's writeObject for that class's own fields only, so
		// only values is written here.
		out.writeObject(values);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Must read exactly what writeObject wrote, in the same order.
		values = (double[]) in.readObject();
	}

	/**
	 * Split into one CompositeMeasurement per entry, each carrying this object's metadata.
	 */
	public CompositeMeasurement[] toCMArray() {
		// An empty values array gives an empty result.
		CompositeMeasurement[] rv = new CompositeMeasurement[values.length];
		for (int i = 0; i < values.length; i++)
			rv[i] = new CompositeMeasurement(values[i], timestampMicros, timePrecision, quality,
					validity, source);
		return rv;
	}

	/**
	 * Writes the number of values first, then the values, then the metadata, all ';'-separated.
	 */
	@Override
	public String toParseableString() {
		// The values come first because fromParseableString reads them before handing the
		// remaining tokens to the base constructor.
		return valuesToString(values) + super.toParseableString();
	}

	/** "n;v1;...;vn;" for the given array. */
	static String valuesToString(double[] values) {
		StringBuilder sb = new StringBuilder();
		// The count tells the reader how many tokens to take; e.g. {1.5, 2.0} gives "2;1.5;2.0;".
		sb.append(values.length).append(';');
		for (double v : values)
			sb.append(v).append(';');
		return sb.toString();
	}

	/** Read the count and the values written by valuesToString. */
	static double[] valuesFromTokens(StringTokenizer st) {
		// A non-numeric count or value throws NumberFormatException, a negative count
		// NegativeArraySizeException, and too few tokens NoSuchElementException.
		double[] values = new double[Integer.parseInt(st.nextToken())];
		for (int i = 0; i < values.length; i++)
			values[i] = Double.parseDouble(st.nextToken());
		return values;
	}

	public static CompositeArray fromParseableString(String str) {
		// An empty string yields null, as for the other composites.
		if ("".equals(str))
			return null;
		// A null argument throws NullPointerException here; StringTokenizer returns no empty
		// tokens, so runs of ';' are skipped.
		StringTokenizer st = new StringTokenizer(str, ";");
		double[] values = valuesFromTokens(st);
		return new CompositeArray(values, st);
	}

	@Override
	public String getValue() {
		return java.util.Arrays.toString(values);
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
		// Content-based, matching equals, which compares the arrays element by element.
		return 31 * super.hashCode() + java.util.Arrays.hashCode(values);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || !super.equals(obj))
			return false;
		return java.util.Arrays.equals(values, ((CompositeArray) obj).values);
	}

	@Override
	public String toString() {
		return "CompositeArray [values=" + getValue() + ", " + toStringImpl() + "]";
	}
}
