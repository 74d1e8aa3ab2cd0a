/*
 * Carries a double measurement together with the timestamp, precision, quality, validity and
 * source metadata of CompositeData. Constructors pass the metadata to a superclass constructor,
 * which checks that a nonzero timestamp lies in the microsecond range, and then store value. Text
 * conversion writes value followed by the five metadata fields separated by ';', and
 * fromParseableString reads them back in the same order. Equality and hashing both work on the raw
 * bit pattern of the double, so the two stay consistent.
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
public class CompositeMeasurement extends CompositeData implements Serializable, CompositeInterface {
  private static final long serialVersionUID = 983274L;
  /**
   * Sentinel whose value is NaN and timestamp 0; 0 is exempt from the microsecond check, so
   * creating it at class load passes that check.
   */
  public static final CompositeMeasurement INVALID = new CompositeMeasurement(Double.NaN, 0L, Quality.FAILURE, Validity.INVALID, Source.SUBSTITUTE);

  /** The data value of this object */
  public double value;

  /**
   * Stamps the current time as millis * 1000 and leaves value at 0.0.
   */
  private CompositeMeasurement() {
    super();
  }
  
  public CompositeMeasurement(double value) {
    super();
    this.value = value;
  }

  public CompositeMeasurement(double value, long timestampMicros) {
    super(timestampMicros);
    this.value = value;
  }

  /**
   * The precision must be passed as a short, e.g. (short) 3; a plain int literal here selects the
   * long timestamp overload instead and is checked as microseconds.
   */
  public CompositeMeasurement(double value, short timePrecision) {
    super(timePrecision);
    this.value = value;
  }

  public CompositeMeasurement(double value, long timestampMicros, short timePrecision) {
    super(timestampMicros, timePrecision);
    this.value = value;
  }

  public CompositeMeasurement(double value, byte source) {
    super(source);
    this.value = value;
  }

  public CompositeMeasurement(double value, long timestampMicros, byte source) {
    super(timestampMicros, source);
    this.value = value;
  }

  public CompositeMeasurement(double value, short timePrecision, byte source) {
    super(timePrecision, source);
    this.value = value;
  }

  public CompositeMeasurement(double value, long timestampMicros, short timePrecision, byte source) {
    super(timestampMicros, timePrecision, source);
    this.value = value;
  }

  public CompositeMeasurement(double value, byte validity, byte source) {
    super(validity, source);
    this.value = value;
  }

  public CompositeMeasurement(double value, long timestampMicros, byte validity, byte source) {
    super(timestampMicros, validity, source);
    this.value = value;
  }

  /**
   * Takes timePrecision last, unlike its siblings, and reorders the arguments for the superclass.
   */
  public CompositeMeasurement(double value, byte validity, byte source, short timePrecision) {
    super(timePrecision, validity, source);
    this.value = value;
  }

  public CompositeMeasurement(double value, long timestampMicros, byte validity, byte source, short timePrecision) {
    super(timestampMicros, timePrecision, validity, source);
    this.value = value;
  }

  /**
   * Only constructors with a quality argument set it; the others leave quality 0.
   */
  public CompositeMeasurement(double value, byte quality, byte validity, byte source) {
    super(System.currentTimeMillis() * 1000, TimePrecision.makeUnknownTimePrecision(), quality, validity, source);
    this.value = value;
  }

  public CompositeMeasurement(double value, long timestampMicros, byte quality, byte validity, byte source) {
    super(timestampMicros, TimePrecision.makeUnknownTimePrecision(), quality, validity, source);
    this.value = value;
  }

  /**
   * The tokenizer must stand just past the value token, because the superclass reads the next five
   * tokens as metadata.
   */
  private CompositeMeasurement(double value, StringTokenizer st) {
    super(st);
    this.value = value;
  }

  public CompositeMeasurement(double value, long timestampMicros, short timePrecision, byte quality, byte validity, byte source) {
    super(timestampMicros, timePrecision, quality, validity, source);
    this.value = value;
  }


  /**
   * Write the primitive content of this object to the {@link java.io.ObjectOutputStream}
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    // The metadata is written first by CompositeData's own writeObject; this adds only the double,
    // and readObject must mirror it with one readDouble.
    out.writeDouble(value);
  }

  /**
   * Read the primitive content of this object from the {@link java.io.ObjectInputStream}
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    value = in.readDouble();
  }

  @Override
  public String toParseableString() {
    // Uses Double's string form, so 1e10 appears as "1.0E10" and NaN as "NaN"; both parse back
    // unchanged.
    return "" + value + ";" + super.toParseableString();
  }
  
  public static CompositeMeasurement fromParseableString(String str) {
    // Empty input yields null; missing tokens make nextToken throw NoSuchElementException, and a
    // non-numeric first field throws NumberFormatException.
    if ("".equals(str)) return null;
    StringTokenizer st = new StringTokenizer(str, ";");
    double value = Double.parseDouble(st.nextToken());
    return new CompositeMeasurement(value, st);
  }
  
  @Override
  public String getValue() {
    return Double.toString(value);
  }

  @Override
  public String getFormattedValue(DecimalFormat f) {
    return f.format(value);
  }
  
  @Override
  public String toString() {
    return "CompositeMeasurement [v=" + value + ", " + toStringImpl() + "]";
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    // Hashes the same bit pattern that equals compares, so NaN values hash alike and 0.0 and -0.0
    // hash apart.
    long temp = Double.doubleToLongBits(value);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null || !super.equals(obj))
      return false;
    if (getClass() != obj.getClass())
      return false;
    CompositeMeasurement other = (CompositeMeasurement) obj;
    // Comparing bits makes NaN equal NaN, unlike ==, and makes 0.0 differ from -0.0.
    if (Double.doubleToLongBits(value) != Double.doubleToLongBits(other.value))
      return false;
    return true;
  }
  
}
