/*
 * Carries an int value together with the timestamp, precision, quality, validity and source
 * metadata held by CompositeData. Each constructor sets the metadata through a superclass
 * constructor and then assigns value, so the microsecond range check on the timestamp runs before
 * value is set. toParseableString and fromParseableString round-trip a ';'-separated text of six
 * fields, value first. Java serialization writes the metadata through CompositeData's hooks and
 * then the int through this class's hooks.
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
public class CompositeInteger extends CompositeData implements Serializable, CompositeInterface {
  private static final long serialVersionUID = 7710466786700229887L;
  /**
   * Sentinel with value Integer.MIN_VALUE and timestamp 0; the consistency check exempts 0, so it
   * passes the timestamp check at class load.
   */
  public static final CompositeInteger INVALID = 
      new CompositeInteger(Integer.MIN_VALUE, 0L, Quality.FAILURE, Validity.INVALID, Source.SUBSTITUTE);

  /** The data value of this object */
  public int value;

  private CompositeInteger() {
    super();
  }
  
  public CompositeInteger(int value) {
    super();
    this.value = value;
  }

  /**
   * An int literal as second argument widens to long and lands here, not on the short or byte
   * overloads, so new CompositeInteger(5, 10) takes 10 as microseconds and throws
   * IllegalArgumentException.
   */
  public CompositeInteger(int value, long timestampMicros) {
    super(timestampMicros);
    this.value = value;
  }

  public CompositeInteger(int value, short timePrecision) {
    super(timePrecision);
    this.value = value;
  }

  public CompositeInteger(int value, long timestampMicros, short timePrecision) {
    super(timestampMicros, timePrecision);
    this.value = value;
  }

  public CompositeInteger(int value, byte source) {
    super(source);
    this.value = value;
  }

  public CompositeInteger(int value, long timestampMicros, byte source) {
    super(timestampMicros, source);
    this.value = value;
  }

  public CompositeInteger(int value, short timePrecision, byte source) {
    super(timePrecision, source);
    this.value = value;
  }

  public CompositeInteger(int value, long timestampMicros, short timePrecision, byte source) {
    super(timestampMicros, timePrecision, source);
    this.value = value;
  }

  public CompositeInteger(int value, byte validity, byte source) {
    super(validity, source);
    this.value = value;
  }

  public CompositeInteger(int value, long timestampMicros, byte validity, byte source) {
    super(timestampMicros, validity, source);
    this.value = value;
  }

  /**
   * Takes timePrecision last, unlike its siblings, and reorders the arguments for the superclass.
   */
  public CompositeInteger(int value, byte validity, byte source, short timePrecision) {
    super(timePrecision, validity, source);
    this.value = value;
  }

  public CompositeInteger(int value, long timestampMicros, byte validity, byte source, short timePrecision) {
    super(timestampMicros, timePrecision, validity, source);
    this.value = value;
  }

  /**
   * Only constructors with a quality argument set it; the others leave quality 0, and this one
   * also uses the unknown time precision with the current time.
   */
  public CompositeInteger(int value, byte quality, byte validity, byte source) {
    super(System.currentTimeMillis() * 1000, TimePrecision.makeUnknownTimePrecision(), quality, validity, source);
    this.value = value;
  }

  public CompositeInteger(int value, long timestampMicros, byte quality, byte validity, byte source) {
    super(timestampMicros, TimePrecision.makeUnknownTimePrecision(), quality, validity, source);
    this.value = value;
  }

  /**
   * The caller must already have read the value token; the superclass then reads the next five
   * tokens as metadata.
   */
  private CompositeInteger(int value, StringTokenizer st) {
    super(st);
    this.value = value;
  }

  public CompositeInteger(int value, long timestampMicros, short timePrecision, byte quality, byte validity, byte source) {
    super(timestampMicros, timePrecision, quality, validity, source);
    this.value = value;
  }


  /**
   * Write the primitive content of this object to the {@link java.io.ObjectOutputStream}
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    // Only the int goes here; serialization runs CompositeData's writeObject first for the
    // metadata, so readObject must read back exactly one int.
    out.writeInt(value);
  }

  /**
   * Read the primitive content of this object from the {@link java.io.ObjectInputStream}
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    value = in.readInt();
  }

  @Override
  public String toParseableString() {
    // Value first, then the metadata: 42 with timestamp 1500000000000000, precision 7 and zero
    // flags gives "42;1500000000000000;7;0;0;0".
    return "" + value + ";" + super.toParseableString();
  }
  
  public static CompositeInteger fromParseableString(String str) {
    // An empty string yields null; fewer than six tokens make nextToken throw
    // NoSuchElementException, and tokens past the sixth are ignored.
    if ("".equals(str)) return null;
    // StringTokenizer skips empty fields, so "42;;7" shifts later fields left instead of reading
    // an empty one.
    StringTokenizer st = new StringTokenizer(str, ";");
    int value = Integer.parseInt(st.nextToken());
    return new CompositeInteger(value, st);
  }

  
  @Override
  public String getValue() {
    return Integer.toString(value);
  }

  @Override
  public String getFormattedValue(DecimalFormat f) {
    return f.format(value);
  }

  @Override
  public String toString() {
    return "CompositeInteger [v=" + value + ", " + toStringImpl() + "]";
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    long temp = value | ( value << 32 );
    result = prime * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    // super.equals already compares the five metadata fields, so only value is left to check.
    if (obj == null || !super.equals(obj))
      return false;
    if (getClass() != obj.getClass())
      return false;
    CompositeInteger other = (CompositeInteger) obj;
    if (value != other.value)
      return false;
    return true;
  }
  

}
