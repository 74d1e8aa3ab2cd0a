/*
 * Carries an int status code together with the timestamp, precision, quality, validity and source
 * metadata of CompositeData. Every constructor first hands the metadata to a superclass
 * constructor, which checks that a nonzero timestamp is in microseconds, and then stores status.
 * The parseable text puts status first and the five metadata fields after it, ';'-separated, and
 * fromParseableString consumes them in that order. Serialization writes the metadata in
 * CompositeData's hook and then the status in this class's hook.
 */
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

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@JsonAutoDetect(
    fieldVisibility = Visibility.ANY,
    getterVisibility = Visibility.NONE,
    setterVisibility = Visibility.NONE,
    creatorVisibility = Visibility.NONE,
    isGetterVisibility = Visibility.NONE)
public class CompositeStatus extends CompositeData implements CompositeInterface {
  /**
   * Sentinel with status -1 and timestamp 0; the consistency check skips 0, so the timestamp check
   * passes when the class loads.
   */
  public static final CompositeStatus INVALID = new CompositeStatus(-1, 0L, Quality.FAILURE, Validity.INVALID, Source.SUBSTITUTE);

  private static final long serialVersionUID = 43L;

  /** The status value of this object */
  public int status;

  /**
   * Stamps the current time as millis * 1000 and leaves status at 0.
   */
  private CompositeStatus() {
    super();
  }

  public CompositeStatus(int status) {
    super();
    this.status = status;
  }

  /**
   * An int literal as second argument widens to long and selects this overload, so new
   * CompositeStatus(1, 2) treats 2 as microseconds and throws IllegalArgumentException.
   */
  public CompositeStatus(int status, long timestampMicros) {
    super(timestampMicros);
    this.status = status;
  }

  public CompositeStatus(int status, short timePrecision) {
    super(timePrecision);
    this.status = status;
  }

  public CompositeStatus(int status, long timestampMicros, short timePrecision) {
    super(timestampMicros, timePrecision);
    this.status = status;
  }

  public CompositeStatus(int status, byte source) {
    super(source);
    this.status = status;
  }

  public CompositeStatus(int status, long timestampMicros, byte source) {
    super(timestampMicros, source);
    this.status = status;
  }

  public CompositeStatus(int status, short timePrecision, byte source) {
    super(timePrecision, source);
    this.status = status;
  }

  public CompositeStatus(int status, long timestampMicros, short timePrecision, byte source) {
    super(timestampMicros, timePrecision, source);
    this.status = status;
  }

  public CompositeStatus(int status, byte validity, byte source) {
    super(validity, source);
    this.status = status;
  }

  public CompositeStatus(int status, long timestampMicros, byte validity, byte source) {
    super(timestampMicros, validity, source);
    this.status = status;
  }

  /**
   * Takes timePrecision last, unlike its siblings, and reorders the arguments for the superclass.
   */
  public CompositeStatus(int status, byte validity, byte source, short timePrecision) {
    super(timePrecision, validity, source);
    this.status = status;
  }

  public CompositeStatus(int status, long timestampMicros, byte validity, byte source, short timePrecision) {
    super(timestampMicros, timePrecision, validity, source);
    this.status = status;
  }

  /**
   * Only constructors that take quality set it; all others leave quality 0.
   */
  public CompositeStatus(int status, byte quality, byte validity, byte source) {
    super(System.currentTimeMillis() * 1000, TimePrecision.makeUnknownTimePrecision(), quality, validity, source);
    this.status = status;
  }

  public CompositeStatus(int status, long timestampMicros, byte quality, byte validity, byte source) {
    super(timestampMicros, TimePrecision.makeUnknownTimePrecision(), quality, validity, source);
    this.status = status;
  }

  /**
   * Status has already been read from the tokenizer; the superclass reads the following five
   * tokens as metadata.
   */
  private CompositeStatus(int status, StringTokenizer st) {
    super(st);
    this.status = status;
  }

  public CompositeStatus(int status, long timestampMicros, short timePrecision, byte quality, byte validity, byte source) {
    super(timestampMicros, timePrecision, quality, validity, source);
    this.status = status;
  }


  /**
   * Write the primitive content of this object to the {@link java.io.ObjectOutputStream}
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    // Only the status int is written here, after the metadata that CompositeData's writeObject
    // writes; readObject reads back exactly one int.
    out.writeInt(status);
  }

  /**
   * Read the primitive content of this object from the {@link java.io.ObjectInputStream}
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    status = in.readInt();
  }

  @Override
  public String toParseableString() {
    // Status 3 with timestamp 1500000000000000, precision 7 and zero flags gives
    // "3;1500000000000000;7;0;0;0".
    return "" + status + ";" + super.toParseableString();
  }
  
  public static CompositeStatus fromParseableString(String str) {
    // Empty input yields null; too few tokens throw NoSuchElementException and a non-integer
    // status throws NumberFormatException.
    if ("".equals(str)) return null;
    StringTokenizer st = new StringTokenizer(str, ";");
    int status = Integer.parseInt(st.nextToken());
    return new CompositeStatus(status, st);
  }
  
  @Override
  public String getValue() {
    return "" + status;
  }

  @Override
  public String getFormattedValue(DecimalFormat f) {
    // The int widens to long for DecimalFormat, so the pattern controls grouping and padding of
    // the code.
    return f.format(status);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    // Adds status to the metadata hash, matching the fields that equals compares.
    result = prime * result + status;
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    // super.equals already compares the five metadata fields, so only status remains.
    if (obj == null || !super.equals(obj))
      return false;
    if (getClass() != obj.getClass())
      return false;
    CompositeStatus other = (CompositeStatus) obj;
    if (status != other.status)
      return false;
    return true;
  }

  @Override
  public String toString() {
    return "CompositeStatus [status=" + status + ", " + toStringImpl() + "]";
  }

}
