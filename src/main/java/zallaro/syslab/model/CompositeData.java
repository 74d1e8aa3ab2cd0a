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

import zallaro.syslab.util.Base64;

/**
 * This class represents composite data.<br>
 * Please note that in the field timestampMicros the timestamp is represented as micros (GMT). Please
 * make sure to provide this data consistently. Values like System.currentTimeMillis() will not work
 * and will throw an IllegalArgumentException!
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE,
		creatorVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE,
		setterVisibility = Visibility.NONE)
public abstract class CompositeData implements Serializable {
	/**
	 * Any change to the fields written by writeObject/readObject changes the stream layout, so
	 * review this value together with them.
	 */
	private static final long serialVersionUID = 2490006320113928217L;

	/** Timestamp representing the time. */
	public long timestampMicros;

	/** Precision of the time value. */
	public short timePrecision;

	/** Quality of this data. */
	public byte quality;

	/** Validity of this data. */
	public byte validity;

	/** Data source. */
	public byte source;

	/**
	 * Write the primitive content of this object to the {@link java.io.ObjectOutputStream}
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// The read order in readObject must match this write order exactly, because the stream
		// carries no field names.
		out.writeLong(timestampMicros);
		out.writeShort(timePrecision);
		out.writeByte(quality);
		out.writeByte(validity);
		out.writeByte(source);
	}

	/**
	 * Read the primitive content of this object from the {@link java.io.ObjectInputStream}
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Reads in the same order writeObject wrote: long, short, then three bytes.
		timestampMicros = in.readLong();
		timePrecision = in.readShort();
		quality = in.readByte();
		validity = in.readByte();
		source = in.readByte();
	}

	/**
	 * Create a String for this object that can be re-parsed. This uses a CSV format with separator ";".
	 */
	protected String toParseableString() {
		// The field order here must match the CompositeData(StringTokenizer) constructor, which
		// reads the five tokens back in this order.
		return "" + timestampMicros + ";" + timePrecision + ";" + quality + ";" + validity + ";"
				+ source;
	}

	/** Return the common part of a toString representation. */
	protected String toStringImpl() {
		return "ts=" + timestampMicros + ", tsp=" + timePrecision + ", q=" + quality + ", v="
				+ validity + ", s=" + source;
	}

	/** Get the metadata as a Base64 String with 5 characters. */
	public String getMetaAsBase64() {
		// Packs source, validity, quality and timePrecision into five 6-bit groups, each mapped
		// through Base64.XTABLE to one character.
		byte rb[] = new byte[5];
		StringBuffer rv = new StringBuffer();
		rb[0] = (byte) ((source & 0x03) | ((validity & 0x07) << 3));
		rb[1] = (byte) (((quality & 0xfc) >> 2));
		rb[2] = (byte) (((timePrecision & 0x1800) >> 10) | ((quality & 0x03) << 4));
		rb[3] = (byte) (((timePrecision & 0x07c0) >> 5));
		rb[4] = (byte) (timePrecision & 0x3f);
		for (int i = 0; i < rb.length; i++)
			rv.append(Base64.XTABLE[rb[i]]);
		return rv.toString();
	}

	/**
	 * Parse the given Base64 String and apply the metadata.
	 * 
	 * @throws IllegalArgumentException
	 *           - if the string does not represent 5 correct Base64 characters
	 */
	public void applyBase64AsMeta(String meta) {
		// Only length is checked here; each character is validated against REVXTABLE below.
		if (meta.length() != 5)
			throw new IllegalArgumentException("Base64 metadata must be 5 bytes long.");
		int ix[] = new int[5];
		for (int i = 0; i < 5; i++) {
			// A char value beyond the size of REVXTABLE throws ArrayIndexOutOfBoundsException
			// rather than the IllegalArgumentException below.
			ix[i] = Base64.REVXTABLE[meta.charAt(i)];
			if (ix[i] == -1)
				throw new IllegalArgumentException("'" + meta.charAt(i)
						+ "' is not a valid Base64 character.");
		}
		// This reassembles the fields from the 6-bit groups; it must stay the inverse of the masks
		// and shifts in getMetaAsBase64.
		timePrecision = (short) ((ix[4] & 0x3f) | ((ix[3] & 0x3e) << 5) | ((ix[2] & 0x06) << 10));
		quality = (byte) (((ix[2] & 0x30) >> 4) | ((ix[1] & 0x3f) << 2));
		validity = (byte) (((ix[0] & 0x38) >> 3));
		source = (byte) (ix[0] & 0x03);
	}

	/** default constructor. */
	protected CompositeData() {
		// Converts the current time in milliseconds to microseconds, so checkConsistency accepts
		// it. For example, 1,600,000,000,000 ms becomes 1,600,000,000,000,000 µs.
		this(System.currentTimeMillis() * 1000);
	}

	/**
	 * Constructor.
	 * 
	 * @param timestampMicros
	 *            the timestamp
	 */
	protected CompositeData(long timestampMicros) {
		// The (byte) 0 argument selects the (long, byte source) overload, so source becomes 0.
		this(timestampMicros, (byte) 0);
	}

	/**
	 * Constructor.
	 * 
	 * @param source
	 *            the source value
	 */
	protected CompositeData(byte source) {
		// The zero here is the validity, and the source is passed through.
		this(System.currentTimeMillis() * 1000, (byte) 0, source);
	}

	/**
	 * Constructor.
	 * 
	 * @param timestampMicros
	 *            the timestamp
	 * @param source
	 *            the source value
	 */
	protected CompositeData(long timestampMicros, byte source) {
		// Selects the three-argument overload with validity 0.
		this(timestampMicros, (byte) 0, source);
	}

	/**
	 * Constructor.
	 * 
	 * @param validity
	 *            the validity of the data
	 * @param source
	 *            the source value
	 */
	protected CompositeData(byte validity, byte source) {
		// Quality is 0 and the time precision is the unknown value.
		this(System.currentTimeMillis() * 1000, TimePrecision.makeUnknownTimePrecision(), (byte) 0,
				validity, source);
	}

	/**
	 * Constructor.
	 * 
	 * @param timestampMicros
	 *            the timestamp in microseconds
	 * @param validity
	 *            the validity value of the data
	 * @param source
	 *            the source value of the data
	 */
	protected CompositeData(long timestampMicros, byte validity, byte source) {
		this(timestampMicros, TimePrecision.makeUnknownTimePrecision(), (byte) 0, validity, source);
	}

	/**
	 * Constructor.
	 * 
	 * @param timePrecision
	 *            time precision (relative error and primary/secondary/...)
	 */
	protected CompositeData(short timePrecision) {
		// Selects (long, short, byte source) with source 0.
		this(System.currentTimeMillis() * 1000, timePrecision, (byte) 0);
	}

	/**
	 * Constructor.
	 * 
	 * @param timestampMicros
	 *            the timestamp
	 * @param timePrecision
	 *            time precision (relative error and primary/secondary/...)
	 */
	protected CompositeData(long timestampMicros, short timePrecision) {
		this(timestampMicros, timePrecision, (byte) 0);
	}

	/**
	 * Constructor.
	 * 
	 * @param timePrecision
	 *            time precision (relative error and primary/secondary/...)
	 * @param source
	 *            the source value
	 */
	protected CompositeData(short timePrecision, byte source) {
		// Resolves to (long, short, byte validity, byte source), so validity is 0.
		this(System.currentTimeMillis() * 1000, timePrecision, (byte) 0, source);
	}

	/**
	 * Constructor.
	 * 
	 * @param timestampMicros
	 *            the timestamp
	 * @param timePrecision
	 *            time precision (relative error and primary/secondary/...)
	 * @param source
	 *            the source value
	 */
	protected CompositeData(long timestampMicros, short timePrecision, byte source) {
		this(timestampMicros, timePrecision, (byte) 0, source);
	}

	/**
	 * Constructor.
	 * 
	 * @param timePrecision
	 *            time precision (relative error and primary/secondary/...)
	 * @param validity
	 *            the validity of the data
	 * @param source
	 *            the source value
	 */
	protected CompositeData(short timePrecision, byte validity, byte source) {
		// Quality is 0.
		this(System.currentTimeMillis() * 1000, timePrecision, (byte) 0, validity, source);
	}

	/**
	 * Constructor.
	 * 
	 * @param timestampMicros
	 *            the timestamp
	 * @param timePrecision
	 *            time precision (relative error and primary/secondary/...)
	 * @param validity
	 *            the validity of the data
	 * @param source
	 *            the source value
	 */
	protected CompositeData(long timestampMicros, short timePrecision, byte validity, byte source) {
		// The zero is the quality, because this resolves to the five-argument constructor.
		this(timestampMicros, timePrecision, (byte) 0, validity, source);
	}

	/**
	 * Constructor. Use this constructor if a CSV representation of the object has to be converted back.
	 */
	protected CompositeData(StringTokenizer st) {
		// Expects five more ';'-separated tokens in toParseableString order. Missing tokens throw
		// NoSuchElementException, and malformed numbers throw NumberFormatException.
		timestampMicros = Long.parseLong(st.nextToken());
		timePrecision = Short.parseShort(st.nextToken());
		quality = Byte.parseByte(st.nextToken());
		validity = Byte.parseByte(st.nextToken());
		source = Byte.parseByte(st.nextToken());
		// Runs the same timestamp check as the field constructor, so parsed text cannot bypass it.
		checkConsistency();
	}

	/**
	 * Constructor.
	 * 
	 * @param timestampMicros
	 *            the timestamp
	 * @param timePrecision
	 *            time precision (relative error and primary/secondary/...)
	 * @param quality
	 *            the quality value of the data
	 * @param validity
	 *            the validity value of the data
	 * @param source
	 *            the source value
	 */
	protected CompositeData(long timestampMicros, short timePrecision, byte quality, byte validity,
			byte source) {
		this.timestampMicros = timestampMicros;
		this.timePrecision = timePrecision;
		this.quality = quality;
		this.validity = validity;
		this.source = source;
		// Every constructor chain ends here or in the StringTokenizer constructor, so all
		// instances pass the timestamp check.
		checkConsistency();
	}

	/** some basic consistency checks on the data. */
	private void checkConsistency() {
		// timestamps from 2000 to 2100 means micros:
		if (timestampMicros != 0
				&& (timestampMicros < 946681200000000l || timestampMicros > 4102441200000000l))
			throw new IllegalArgumentException("timestamp (" + timestampMicros
					+ ") seems not to be in microseconds");
	}

	/**
	 * Returns the subclass value as text.
	 */
	public abstract String getValue();

	/**
	 * Returns the subclass value formatted with the given DecimalFormat.
	 */
	public abstract String getFormattedValue(DecimalFormat f);

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Byte.valueOf(quality).hashCode();
		result = prime * result + Byte.valueOf(source).hashCode();
		result = prime * result + (int) (timePrecision ^ (timePrecision >>> 32));
		result = prime * result + (int) (timestampMicros ^ (timestampMicros >>> 32));
		result = prime * result + Byte.valueOf(validity).hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means two subclasses with equal metadata are never equal.
		if (getClass() != obj.getClass())
			return false;
		CompositeData other = (CompositeData) obj;
		if (quality != other.quality)
			return false;
		if (source != other.source)
			return false;
		if (timePrecision != other.timePrecision)
			return false;
		if (timestampMicros != other.timestampMicros)
			return false;
		if (validity != other.validity)
			return false;
		return true;
	}

	/**
	 * The quality and validity predicates below delegate the bit interpretation to Quality,
	 * Validity and Source.
	 */
	public boolean isQualityOK() {
		return Quality.isOK(quality);
	}

	public boolean hasOverflow() {
		return Quality.hasOverflow(quality);
	}

	public boolean isOutOfRange() {
		return Quality.isOutOfRange(quality);
	}

	public boolean hasBadReference() {
		return Quality.hasBadReference(quality);
	}

	public boolean isOscillatory() {
		return Quality.isOscillatory(quality);
	}

	public boolean isFailure() {
		return Quality.isFailure(quality);
	}

	public boolean isOldData() {
		return Quality.isOldData(quality);
	}

	public boolean isInconsistent() {
		return Quality.isInconsistent(quality);
	}

	public boolean isInaccurate() {
		return Quality.isInaccurate(quality);
	}

	public boolean isValid() {
		return Validity.isGood(validity);
	}

	public boolean isInvalid() {
		return Validity.isInvalid(validity);
	}

	public boolean isQuestionable() {
		return Validity.isQuestionable(validity);
	}

	public boolean isProcessData() {
		return Source.isProcessValue(source);
	}

	public boolean isSubstituteData() {
		return Source.isSubstituteValue(source);
	}

	/**
	 * isQualityOK() && isValid()
	 */
	public boolean isGoodValue() {
		// Both conditions must hold; source is not considered.
		return isQualityOK() && isValid();
	}

	/**
	 * isQualityOK() && isValid() && isProcessData()
	 */
	public boolean isGoodProcessValue() {
		return isQualityOK() && isValid() && isProcessData();
	}
}
