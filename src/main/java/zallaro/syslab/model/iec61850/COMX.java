/*
 * Holds three per-phase weights of a three-phase quantity. Weights come from a phase code (one
 * phase at 1, or 1/3 on each), from three explicit values that must sum to 1, or default to zero.
 * Equality compares the three weights as boxed Doubles. Jackson serializes the fields directly,
 * while JAXB uses the getter and setter pairs.
 */
package zallaro.syslab.model.iec61850;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * LN for power system three-phase complex (frequency dependent) quantity
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@JsonAutoDetect(creatorVisibility=Visibility.NONE, fieldVisibility=Visibility.ANY,
  getterVisibility=Visibility.NONE, isGetterVisibility=Visibility.NONE, setterVisibility=Visibility.NONE)
public class COMX implements Serializable
{
	private static final long serialVersionUID = 1095367327684380468L;
	
	/**
	 * These codes are private, so outside callers must pass the matching literal ints 1 to 4.
	 */
	private static final int SYMMETRICAL = 1;
	private static final int PHASE_A = 2;
	private static final int PHASE_B = 3;
	private static final int PHASE_C = 4;

	private double phaseA;
	private double phaseB;
	private double phaseC;

	public COMX()
	{
		phaseA = 0;
		phaseB = 0;
		phaseC = 0;
	}

	/**
	 * Builds a unit weighting on one phase, for example PHASE_B gives 0, 1, 0. SYMMETRICAL gives
	 * 1/3 on each phase; unknown type codes leave all phases at 0.
	 */
	public COMX(int type)
	{
		switch (type)
		{
    		case SYMMETRICAL:
    			// 1.0 / 3 forces floating division, since integer 1 / 3 would give 0; the three
    			// thirds sum to 1 within rounding.
    			phaseA = 1.0 / 3;
    			phaseB = 1.0 / 3;
    			phaseC = 1.0 / 3;
    			break;
    		case PHASE_A:
    			phaseA = 1;
    			phaseB = 0;
    			phaseC = 0;
    			break;
    		case PHASE_B:
    			phaseA = 0;
    			phaseB = 1;
    			phaseC = 0;
    			break;
    		case PHASE_C:
    			phaseA = 0;
    			phaseB = 0;
    			phaseC = 1;
    			break;
		}
	}

	public COMX(double phase_a, double phase_b, double phase_c)
	{
		// Accepts all three NaN, or a sum within 1e-4 of 1: 0.5, 0.3, 0.2 passes, while 0.5, 0.5,
		// 0.5 (sum 1.5) throws. A single NaN makes the sum NaN and the comparison false, so it
		// throws too.
		if ((Double.isNaN(phase_a) && Double.isNaN(phase_b) && Double.isNaN(phase_c))
				|| Math.abs(phase_a + phase_b + phase_c - 1.0) < 1e-4)
		{
			this.phaseA = phase_a;
			this.phaseB = phase_b;
			this.phaseC = phase_c;
		}
		else
		{
			throw new IllegalArgumentException("Sum of all phases must be 1.");
		}
	}

	public double getPhaseA()
	{
		return phaseA;
	}

	private void setPhaseA(double phaseA)
	{
		this.phaseA = phaseA;
	}

	public double getPhaseB()
	{
		return phaseB;
	}

	private void setPhaseB(double phaseB)
	{
		this.phaseB = phaseB;
	}

	public double getPhaseC()
	{
		return phaseC;
	}

	private void setPhaseC(double phaseC)
	{
		this.phaseC = phaseC;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		else if ((obj == null) || (obj.getClass() != this.getClass()))
		{
			return false;
		}
		else
		{
			COMX val = (COMX) obj;
			// Autoboxing to Double uses Double.equals, so NaN weights match each other while 0.0
			// and -0.0 do not, unlike ==.
			return isEqual(val.phaseA, phaseA) && isEqual(val.phaseB, phaseB) && isEqual(val.phaseC, phaseC);
		}
	}
	
	public static boolean isEqual(Object o1, Object o2)
	{
		return (o1 == o2) || (o1 != null && o1.equals(o2));
	}

	@Override
	public String toString()
	{
		return "COMX [phaseA=" + phaseA + ", phaseB=" + phaseB + ", phaseC=" + phaseC + "]";
	}
}
