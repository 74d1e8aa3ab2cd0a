/*
 * Holds a boolean reading together with the timestamp, time precision, quality, validity and
 * source that it inherits from CompositeData. Each constructor hands some subset of that metadata
 * to the matching superclass constructor and then sets the value. The text form is the value
 * followed by the superclass text. fromParseableString reads it back by taking the value token
 * first and then letting the superclass constructor read the remaining tokens. The custom Java
 * serialization methods here write and read only the value.
 */
package zallaro.syslab.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonAutoDetect(
		fieldVisibility = Visibility.ANY,
		getterVisibility = Visibility.NONE,
		setterVisibility = Visibility.NONE,
		creatorVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE)
public class CompositeBoolean extends CompositeData implements Serializable, CompositeInterface {
	private static final long serialVersionUID = -4150783218817004553L;
	/**
	 * Placeholder for a missing value: false, FAILURE quality, INVALID validity, SUBSTITUTE source.
	 * A timestamp of 0 is allowed because checkConsistency exempts zero.
	 */
	public static final CompositeBoolean INVALID = 
			new CompositeBoolean(false, 0L, Quality.FAILURE, Validity.INVALID, Source.SUBSTITUTE);

	/** The data value of this object */
	public boolean value;

	/**
	 * Leaves the value false. The superclass no-argument constructor fills in the metadata.
	 */
	private CompositeBoolean() {
		super();
	}
	
	public CompositeBoolean(boolean value) {
		super();
		this.value = value;
	}

	public CompositeBoolean(boolean value, long timestampMicros) {
		super(timestampMicros);
		this.value = value;
	}

	public CompositeBoolean(boolean value, short timePrecision) {
		super(timePrecision);
		this.value = value;
	}

	public CompositeBoolean(boolean value, long timestampMicros, short timePrecision) {
		super(timestampMicros, timePrecision);
		this.value = value;
	}

	public CompositeBoolean(boolean value, byte source) {
		super(source);
		this.value = value;
	}

	public CompositeBoolean(boolean value, long timestampMicros, byte source) {
		super(timestampMicros, source);
		this.value = value;
	}

	public CompositeBoolean(boolean value, short timePrecision, byte source) {
		super(timePrecision, source);
		this.value = value;
	}

	public CompositeBoolean(boolean value, long timestampMicros, short timePrecision, byte source) {
		super(timestampMicros, timePrecision, source);
		this.value = value;
	}

	public CompositeBoolean(boolean value, byte validity, byte source) {
		super(validity, source);
		this.value = value;
	}

	public CompositeBoolean(boolean value, long timestampMicros, byte validity, byte source) {
		super(timestampMicros, validity, source);
		this.value = value;
	}

	/**
	 * This constructor and the one on the next line differ from the (quality, validity, source)
	 * forms only in the type of their last parameter. When the last argument is typed byte, Java
	 * picks the constructor that takes a quality byte instead.
	 */
	public CompositeBoolean(boolean value, byte validity, byte source, short timePrecision) {
		super(timePrecision, validity, source);
		this.value = value;
	}

	public CompositeBoolean(boolean value, long timestampMicros, byte validity, byte source, short timePrecision) {
		super(timestampMicros, timePrecision, validity, source);
		this.value = value;
	}

	public CompositeBoolean(boolean value, byte quality, byte validity, byte source) {
		// Multiplies the millisecond clock by 1000 to get microseconds, so the stamp is only as
		// fine as a millisecond. For example, 1700 ms becomes 1700000 µs.
		super(System.currentTimeMillis() * 1000, TimePrecision.makeUnknownTimePrecision(), quality, validity, source);
		this.value = value;
	}

	public CompositeBoolean(boolean value, long timestampMicros, byte quality, byte validity, byte source) {
		super(timestampMicros, TimePrecision.makeUnknownTimePrecision(), quality, validity, source);
		this.value = value;
	}

	private CompositeBoolean(boolean value, StringTokenizer st) {
		super(st);
		this.value = value;
	}

	public CompositeBoolean(boolean value, long timestampMicros, short timePrecision, byte quality, byte validity, byte source) {
		super(timestampMicros, timePrecision, quality, validity, source);
		this.value = value;
	}


	/**
	 * Write the primitive content of this object to the {@link java.io.ObjectOutputStream}
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Writes the value only. readObject must read it back in the same order.
		out.writeBoolean(value);
	}

	/**
	 * Read the primitive content of this object from the {@link java.io.ObjectInputStream}
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		value = in.readBoolean();
	}

	@Override
	public String toParseableString() {
		// The value comes first, so that fromParseableString can take it off as the first
		// ';'-separated token. Example: "true;" followed by the superclass text.
		return "" + value + ";" + super.toParseableString();
	}
	
	public static CompositeBoolean fromParseableString(String str) {
		// An empty string yields null rather than an object.
		if ("".equals(str)) return null;
		StringTokenizer st = new StringTokenizer(str, ";");
		// Any first token other than "true" (ignoring case) reads as false.
		boolean value = Boolean.parseBoolean(st.nextToken());
		// The tokenizer is now past the value, and the private constructor passes the remaining
		// tokens to the superclass.
		return new CompositeBoolean(value, st);
	}

	
	@Override
	public String getValue() {
		return Boolean.toString(value);
	}

	@Override
	public String getFormattedValue(DecimalFormat f) {
		// A boolean has no numeric format, so the format argument is ignored.
		return Boolean.toString(value);
	}

	@Override
	public String toString() {
		return "CompositeBoolean [v=" + value + ", " + toStringImpl() + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Uses 1231 for true and 1237 for false, the same constants as Boolean.hashCode. This
		// keeps equal objects with equal hashes.
		result = prime * result + (value ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || !super.equals(obj))
			return false;
		// Requires the exact same class, so an instance of a subclass never equals a
		// CompositeBoolean.
		if (getClass() != obj.getClass())
			return false;
		CompositeBoolean other = (CompositeBoolean) obj;
		if (value != other.value)
			return false;
		return true;
	}
	

}
