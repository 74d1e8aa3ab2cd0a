package zallaro.syslab.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A two-dimensional array of values (e.g. cell voltages per module) sharing one timestamp, time
 * precision, quality, validity and source. Rows may differ in length.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonAutoDetect(creatorVisibility=Visibility.NONE,
		fieldVisibility=Visibility.ANY, 
		getterVisibility=Visibility.NONE,
		isGetterVisibility=Visibility.NONE,
		setterVisibility=Visibility.NONE)
public class Composite2DArray extends CompositeData implements CompositeInterface {
	private static final long serialVersionUID = -8061874313021357291L;

	/** The data values of this object, indexed [row][column] */
	public double[][] values;

	// Needed by JAXB
	private Composite2DArray() {
		super();
	}

	public Composite2DArray(double[][] values) {
		super();
		this.values = values;
	}

	public Composite2DArray(double[][] values, long timestampMicros) {
		super(timestampMicros);
		this.values = values;
	}

	public Composite2DArray(double[][] values, long timestampMicros, short timePrecision, byte quality,
			byte validity, byte source) {
		super(timestampMicros, timePrecision, quality, validity, source);
		this.values = values;
	}

	/**
	 * The value tokens have already been consumed, so st starts at the timestamp.
	 */
	private Composite2DArray(double[][] values, StringTokenizer st) {
		super(st);
		this.values = values;
	}

	/*
	 * Serialization methods.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Only values is written here, and readObject must read back exactly what is written.
		out.writeObject(values);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		values = (double[][]) in.readObject();
	}

	/**
	 * Writes the number of rows, then each row as its length followed by its values, then the
	 * metadata, all ';'-separated.
	 */
	@Override
	public String toParseableString() {
		StringBuilder sb = new StringBuilder();
		// For {{1, 2}, {3}} the rows follow "2;" as length then values per row, then the metadata.
		sb.append(values.length).append(';');
		for (double[] row : values)
			sb.append(CompositeArray.valuesToString(row));
		return sb.toString() + super.toParseableString();
	}

	public static Composite2DArray fromParseableString(String str) {
		// Only the empty string gives null. Other malformed input throws NumberFormatException or
		// NoSuchElementException.
		if ("".equals(str))
			return null;
		StringTokenizer st = new StringTokenizer(str, ";");
		// One tokenizer is shared by all rows, so each row read leaves it at the next row's
		// length. StringTokenizer skips empty fields.
		double[][] values = new double[Integer.parseInt(st.nextToken())][];
		for (int i = 0; i < values.length; i++)
			values[i] = CompositeArray.valuesFromTokens(st);
		// The tokens left over are the metadata read by CompositeData.
		return new Composite2DArray(values, st);
	}

	@Override
	public String getValue() {
		return Arrays.deepToString(values);
	}

	@Override
	public String getFormattedValue(DecimalFormat f) {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < values.length; i++) {
			sb.append(i > 0 ? ", [" : "[");
			for (int j = 0; j < values[i].length; j++)
				sb.append(j > 0 ? ", " : "").append(f.format(values[i][j]));
			sb.append(']');
		}
		return sb.append(']').toString();
	}

	@Override
	public int hashCode() {
		// deepHashCode matches the deepEquals used in equals.
		return 31 * super.hashCode() + Arrays.deepHashCode(values);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || !super.equals(obj))
			return false;
		// The cast assumes super.equals has already returned false for any obj that is not a
		// Composite2DArray.
		return Arrays.deepEquals(values, ((Composite2DArray) obj).values);
	}

	@Override
	public String toString() {
		return "Composite2DArray [values=" + getValue() + ", " + toStringImpl() + "]";
	}
}
