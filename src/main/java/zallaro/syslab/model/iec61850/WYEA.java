/*
 * Groups one measurement per phase A, B and C plus a neutral slot, and derives a combined reading
 * for the three phases. Neither constructor nor any setter assigns neutral, so it stays null
 * unless field-level JSON binding fills it, yet equals, hashCode and toString all include it. JSON
 * works on the fields directly, XML on the getter/setter pairs.
 */
package zallaro.syslab.model.iec61850;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.TimePrecision;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@JsonAutoDetect(creatorVisibility = Visibility.NONE,
                fieldVisibility = Visibility.ANY,
                getterVisibility = Visibility.NONE,
                isGetterVisibility = Visibility.NONE,
                setterVisibility = Visibility.NONE)
public class WYEA implements Serializable {

	private static final long serialVersionUID = -5924904219609057224L;

	private CompositeMeasurement phaseA, phaseB, phaseC, neutral;
	
	private WYEA() {}
	
	/**
	 * All three phase fields point to the one instance passed in.
	 */
	public WYEA(CompositeMeasurement allPhases) {
		this.phaseA = allPhases;
		this.phaseB = allPhases;
		this.phaseC = allPhases;
		this.neutral = null;
	}
	
	public WYEA(CompositeMeasurement phaseA, CompositeMeasurement phaseB, CompositeMeasurement phaseC) {
		this.phaseA = phaseA;
		this.phaseB = phaseB;
		this.phaseC = phaseC;
		this.neutral = null;
	}

	public CompositeMeasurement getPhaseA() {
		return phaseA;
	}

	@SuppressWarnings("unused")
	private void setPhaseA(CompositeMeasurement phaseA) {
		this.phaseA = phaseA;
	}

	public CompositeMeasurement getPhaseB() {
		return phaseB;
	}

	@SuppressWarnings("unused")
	private void setPhaseB(CompositeMeasurement phaseB) {
		this.phaseB = phaseB;
	}

	public CompositeMeasurement getPhaseC() {
		return phaseC;
	}

	@SuppressWarnings("unused")
	private void setPhaseC(CompositeMeasurement phaseC) {
		this.phaseC = phaseC;
	}

	/**
	 * Builds a new measurement from three parts: the arithmetic mean of the three values, the
	 * latest of the three microsecond timestamps, and the precision chosen by
	 * TimePrecision.getWorstCaseValue. E.g. values 230, 231 and 232 with timestamps 10, 20 and 15
	 * give 231.0 at 20. A null phase throws NullPointerException, since the fields are read
	 * without checks.
	 */
	public CompositeMeasurement getPhaseAverage() {
		return new CompositeMeasurement(
				(phaseA.value+phaseB.value+phaseC.value)/3.0,
				Math.max(Math.max(phaseA.timestampMicros, phaseB.timestampMicros), phaseC.timestampMicros),
				TimePrecision.getWorstCaseValue(phaseA.timePrecision, phaseB.timePrecision, phaseC.timePrecision)
			);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if ((obj == null) || (obj.getClass() != this.getClass()))
			return false;
		WYEA val = (WYEA)obj;
		return
			isEqual(val.phaseA, phaseA) &&
			isEqual(val.phaseB, phaseB) &&
			isEqual(val.phaseC, phaseC) &&
			isEqual(val.neutral, neutral)
		;
	}
	
	@Override
	public int hashCode() {
		// Objects.hash over the same four fields that equals compares, so equal objects hash
		// alike, nulls included.
		return Objects.hash(phaseA, phaseB, phaseC, neutral);
	}
	
	public static boolean isEqual(final Object o1, final Object o2) {
		return o1 == o2 ? true : (o1 != null) ? o1.equals(o2) : false;
	}
	
	@Override
	public String toString() {
		return "WYEA [phaseA=" + phaseA + ", phaseB=" + phaseB + ", phaseC=" + phaseC + ", neutral=" + neutral + "]";
	}
	
}
