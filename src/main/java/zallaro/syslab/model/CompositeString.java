/*
 * Holds one string-valued data point. The text sits in the public value field, and each
 * constructor hands the timestamp, time precision, quality, validity and source to the
 * CompositeData superclass. Values travel as text through toParseableString and
 * fromParseableString: the string comes first and the superclass's own fields follow, separated by
 * semicolons. JAXB binds the fields directly, and Jackson sees any field but no getters, setters
 * or creators. equals and hashCode build on the superclass versions and add the string.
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
@JsonAutoDetect(creatorVisibility=Visibility.NONE,
		fieldVisibility=Visibility.ANY, 
		getterVisibility=Visibility.NONE,
		isGetterVisibility=Visibility.NONE,
		setterVisibility=Visibility.NONE)
public class CompositeString 
	extends CompositeData 
	implements CompositeInterface {
	/**
	 * Shared placeholder for a missing reading: null text, timestamp 0, FAILURE quality, INVALID
	 * validity and SUBSTITUTE source.
	 */
	public static final CompositeString INVALID = new CompositeString(null, 0, Quality.FAILURE, Validity.INVALID, Source.SUBSTITUTE);

	private static final long serialVersionUID = 43L;
	public String value;

	// Needed by JAXB
	private CompositeString() {
		super();
	}

	public CompositeString(String value) {
		super();
		this.value = value;
	}

	public CompositeString(String value, long timestampMicros) {
		super(timestampMicros);
		this.value = value;
	}

	public CompositeString(String value, short timePrecision) {
		super(timePrecision);
		this.value = value;
	}

	public CompositeString(String value, long timestampMicros, short timePrecision) {
		super(timestampMicros, timePrecision);
		this.value = value;
	}

	public CompositeString(String value, byte source) {
		super(source);
		this.value = value;
	}

	public CompositeString(String value, long timestampMicros, byte source) {
		super(timestampMicros, source);
		this.value = value;
	}

	public CompositeString(String value, short timePrecision, byte source) {
		super(timePrecision, source);
		this.value = value;
	}

	public CompositeString(String value, long timestampMicros, short timePrecision, byte source) {
		super(timestampMicros, timePrecision, source);
		this.value = value;
	}

	public CompositeString(String value, byte validity, byte source) {
		super(validity, source);
		this.value = value;
	}

	public CompositeString(String value, long timestampMicros, byte validity, byte source) {
		super(timestampMicros, validity, source);
		this.value = value;
	}

	/**
	 * The precision comes last in this signature but is passed first to the superclass, in the
	 * same order the other precision constructors use.
	 */
	public CompositeString(String value, byte validity, byte source,
			short timePrecision) {
		super(timePrecision, validity, source);
		this.value = value;
	}

	public CompositeString(String value, long timestampMicros, byte validity, byte source,
			short timePrecision) {
		super(timestampMicros, timePrecision, validity, source);
		this.value = value;
	}

	public CompositeString(String value, byte quality, byte validity, byte source) {
		// Stamps the current wall-clock time in microseconds at millisecond resolution, e.g. 1,500
		// ms becomes 1,500,000 µs, and marks the time precision as unknown.
		super(System.currentTimeMillis() * 1000, TimePrecision.makeUnknownTimePrecision(), quality, validity, source);
		this.value = value;
	}

	public CompositeString(String value, long timestampMicros, byte quality, byte validity, byte source) {
		super(timestampMicros, TimePrecision.makeUnknownTimePrecision(), quality, validity, source);
		this.value = value;
	}
	
	public CompositeString(String value, long timestampMicros, short timePrecision, byte quality, byte validity, byte source) {
		super(timestampMicros, timePrecision, quality, validity, source);
		this.value = value;
	}

	
	/*
	 * Serialization methods.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Writes only this class's field, because Java serialization calls each class's own
		// writeObject in turn; readObject must read back in the same order.
		out.writeObject(value);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		value = (String) in.readObject();
	}

	/*
	 * Parsing methods.
	 */
	@Override
	public String toParseableString() {
		// Puts the text first so fromParseableString can take it as the first semicolon token,
		// e.g. value "abc" gives "abc;" followed by the superclass's fields.
		return value + ";" + super.toParseableString();
	}

	/**
	 * The superclass consumes the remaining tokens from the same tokenizer after the value has
	 * been taken.
	 */
	private CompositeString(String value, StringTokenizer st) {
		super(st);
		this.value = value;
	}
	
	public static CompositeString fromParseableString(String str) {
		// An empty input yields null rather than an object.
		if ("".equals(str)) {
			return null;
		}
		
		StringTokenizer st = new StringTokenizer(str, ";");
		// The first token is the value (an empty value leaves no token), and the remaining tokens
		// are handed to CompositeData to restore its fields.
		String value = str.startsWith(";") ? "" : st.nextToken();
		return new CompositeString(value, st);
	}
	
	
	/*
	 * Getters
	 */
	@Override
	public String getValue() {
		return value;
	}	

	/**
	 * Ignores the format, since a string has nothing to format numerically.
	 */
	@Override
	public String getFormattedValue(DecimalFormat f) {
		return value;
	}
	
	/*
	 * General methods
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from the superclass hash so that objects equal under equals, which also checks
		// superclass state and value, hash alike.
		int result = super.hashCode();
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Superclass state is compared before the class check, and the exact-class test keeps
		// subclasses from equalling a plain CompositeString.
		if (this == obj) {
			return true;
		} else if (obj == null || !super.equals(obj)) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		}
		
		CompositeString other = (CompositeString) obj;
		if (value == null) {
			if (other.value != null) {
				return false;
			}
		} else if (!value.equals(other.value)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// toStringImpl comes from the superclass and supplies the text for its fields.
		return "CompositeString [value=" + value + ", " + toStringImpl() + "]";
	}
}
