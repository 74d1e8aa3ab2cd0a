/*
 * Represents a point in time as whole seconds plus a nanosecond part, with ordering, equality and
 * hashing over both. The no-argument constructor stamps the current wall-clock time at millisecond
 * resolution. JSON reads and writes the two fields directly, while XML goes through the
 * getter/setter pairs.
 */
package zallaro.syslab.model.iec61850;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@JsonAutoDetect(creatorVisibility = Visibility.NONE,
                fieldVisibility = Visibility.ANY,
                getterVisibility = Visibility.NONE,
                isGetterVisibility = Visibility.NONE,
                setterVisibility = Visibility.NONE)
public class TSTP implements Serializable{

	private static final long serialVersionUID = 9133606306050478988L;

	private int nanoseconds;
	private long seconds;
	
	public TSTP() {
		// Splits the epoch milliseconds: e.g. m = 1234567 gives seconds 1234 and nanoseconds 567 *
		// 1,000,000 = 567,000,000, so the sub-millisecond digits are always zero.
		final long m = System.currentTimeMillis();
		nanoseconds = ((int) (m % 1000L)) * 1000000;
		seconds = m / 1000L;
	}
	
	public TSTP(long seconds) {
		nanoseconds = 0;
		this.seconds = seconds;
	}
	
	/**
	 * Nanos are stored as given; the comparisons below assume they lie in 0..999,999,999, because
	 * seconds are compared first.
	 */
	public TSTP(long seconds, int nanos) {
		this.seconds = seconds;
		this.nanoseconds = nanos;
	}
	
	public int getNanoseconds() {
		return nanoseconds;
	}

	@SuppressWarnings("unused")
	private void setNanoseconds(int nanoseconds) {
		this.nanoseconds = nanoseconds;
	}

	public long getSeconds() {
		return seconds;
	}

	@SuppressWarnings("unused")
	private void setSeconds(long seconds) {
		this.seconds = seconds;
	}
	
	/**
	 * Compares seconds first and uses nanoseconds only to break a tie; equal timestamps give false
	 * here and in isAfter. A null argument throws NullPointerException.
	 */
	public boolean isBefore(TSTP other) {
		if(other.getSeconds() > seconds) return true;
		else if(other.getSeconds() < seconds) return false;
		else if(other.getNanoseconds() > nanoseconds) return true;
		else return false;
	}
	
	public boolean isAfter(TSTP other) {
		if(other.getSeconds() < seconds) return true;
		else if(other.getSeconds() > seconds) return false;
		else if(other.getNanoseconds() < nanoseconds) return true;
		else return false;
	}
	
	/**
	 * Overload picked when the argument's static type is TSTP; it compares the same fields as
	 * equals(Object) but throws on null instead of returning false.
	 */
	public boolean equals(TSTP other) {
		return this.seconds == other.getSeconds() &&
				this.nanoseconds == other.getNanoseconds();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if ((obj == null) || (obj.getClass() != this.getClass()))
			return false;
		TSTP val = (TSTP)obj;
		return
			val.seconds == seconds &&
			val.nanoseconds == nanoseconds
		;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit seconds into an int the way Long.hashCode does, then adds nanos; e.g.
		// seconds 1 and nanos 5 give 31 * 1 + 5 = 36.
		return 31 * (int) (seconds ^ (seconds >>> 32)) + nanoseconds;
	}
	
	public static boolean isEqual(final Object o1, final Object o2) {
		return o1 == o2 ? true : (o1 != null) ? o1.equals(o2) : false;
	}
	
	@Override
	public String toString() {
		return "TSTP [seconds=" + seconds + ", nanoseconds=" + nanoseconds + "]";
	}
	
}
