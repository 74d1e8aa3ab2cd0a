/*
 * Groups one measurement per phase A, B and C, with equality and a text form over all three. JSON
 * reads and writes the fields directly, while XML uses the getter/setter pairs. Apart from the
 * constructors, only the private setters assign a phase.
 */
package zallaro.syslab.model.iec61850;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.model.CompositeMeasurement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@JsonAutoDetect(creatorVisibility = Visibility.NONE,
                fieldVisibility = Visibility.ANY,
                getterVisibility = Visibility.NONE,
                isGetterVisibility = Visibility.NONE,
                setterVisibility = Visibility.NONE)
public class WYEV implements Serializable {

	private static final long serialVersionUID = -6521490691931231998L;

	private CompositeMeasurement phaseA, phaseB, phaseC;
	
	/**
	 * No-argument constructor for frameworks that instantiate the object and then populate the
	 * fields; every phase stays null until then.
	 */
	private WYEV() {}
	
	/**
	 * The single measurement is assigned to all three phases, so each getter returns the same
	 * instance.
	 */
	public WYEV(CompositeMeasurement allPhases) {
		this.phaseA = allPhases;
		this.phaseB = allPhases;
		this.phaseC = allPhases;
	}
	
	public WYEV(CompositeMeasurement phaseA, CompositeMeasurement phaseB, CompositeMeasurement phaseC) {
		this.phaseA = phaseA;
		this.phaseB = phaseB;
		this.phaseC = phaseC;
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

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		// Requires an exact class match, then compares each phase null-safely through isEqual; two
		// objects with all phases null are equal.
		if ((obj == null) || (obj.getClass() != this.getClass()))
			return false;
		WYEV val = (WYEV)obj;
		return
			isEqual(val.phaseA, phaseA) &&
			isEqual(val.phaseB, phaseB) &&
			isEqual(val.phaseC, phaseC)
		;
	}
	
	public static boolean isEqual(final Object o1, final Object o2) {
		return o1 == o2 ? true : (o1 != null) ? o1.equals(o2) : false;
	}
	
	@Override
	public String toString() {
		return "WYEV [phaseA=" + phaseA + ", phaseB=" + phaseB + ", phaseC=" + phaseC + "]";
	}
	
}
