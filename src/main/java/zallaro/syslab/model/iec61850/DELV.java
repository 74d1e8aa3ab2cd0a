package zallaro.syslab.model.iec61850;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.TimePrecision;

/**
 * LN for power system delta voltage phase / line-line / phase-phase
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@JsonAutoDetect(creatorVisibility=Visibility.NONE, fieldVisibility=Visibility.ANY,
  getterVisibility=Visibility.NONE, isGetterVisibility=Visibility.NONE, setterVisibility=Visibility.NONE)
public class DELV implements Serializable
{
	private static final long serialVersionUID = -3818420266699123882L;

	private CompositeMeasurement phaseAB;
	private CompositeMeasurement phaseBC;
	private CompositeMeasurement phaseCA;
	private CompositeMeasurement phaseAverage;

	/**
	 * Private no-arg constructor for deserialisers; all phases are null until set.
	 */
	private DELV()
	{
	}

	/**
	 * Use this for symmetrical systems.
	 * Assumes that all phases have identical amplitude.
	 * The other constructors of this class suit unsymmetrical systems.
	 * 
	 * @param allPhases
	 */
	public DELV(CompositeMeasurement allPhases)
	{
		// All four fields share the same object, so the average is the given value itself.
		phaseAB = allPhases;
		phaseBC = allPhases;
		phaseCA = allPhases;
		phaseAverage = allPhases;
	}

	/**
	 * Use this for unsymmetrical systems.
	 * The other constructor of this class suits symmetrical systems.
	 * 
	 * @param phaseAB
	 * @param phaseBC
	 * @param phaseCA
	 */
	public DELV(CompositeMeasurement phaseAB, CompositeMeasurement phaseBC,
			CompositeMeasurement phaseCA)
	{
		this.phaseAB = phaseAB;
		this.phaseBC = phaseBC;
		this.phaseCA = phaseCA;
		// Average of the three values, stamped with the latest timestamp and the worst time
		// precision, for example 400, 402, 404 give 402. Null arguments throw
		// NullPointerException.
		this.phaseAverage = new CompositeMeasurement((phaseAB.value + phaseBC.value + phaseCA.value) / 3.0, 
				Math.max(Math.max(phaseAB.timestampMicros, phaseBC.timestampMicros), phaseCA.timestampMicros),
				TimePrecision.getWorstCaseValue(phaseAB.timePrecision, phaseBC.timePrecision, phaseCA.timePrecision));
	}

	/**
	 * Use this for unsymmetrical systems given as plain values.
	 * The average is computed from the three phases.
	 * 
	 * @param va
	 * @param vb
	 * @param vc
	 */
	public DELV(double va, double vb, double vc)
	{
		// Each phase is wrapped with the CompositeMeasurement single-value constructor and then
		// averaged the same way as above.
		phaseAB = new CompositeMeasurement(va);
		phaseBC = new CompositeMeasurement(vb);
		phaseCA = new CompositeMeasurement(vc);
		phaseAverage = new CompositeMeasurement((phaseAB.value + phaseBC.value + phaseCA.value) / 3.0, 
				Math.max(Math.max(phaseAB.timestampMicros, phaseBC.timestampMicros), phaseCA.timestampMicros),
				TimePrecision.getWorstCaseValue(phaseAB.timePrecision, phaseBC.timePrecision, phaseCA.timePrecision));
	}

	public CompositeMeasurement getPhaseAB()
	{
		return phaseAB;
	}

	private void setPhaseAB(CompositeMeasurement phaseAB)
	{
		this.phaseAB = phaseAB;
	}

	public CompositeMeasurement getPhaseBC()
	{
		return phaseBC;
	}

	private void setPhaseBC(CompositeMeasurement phaseBC)
	{
		this.phaseBC = phaseBC;
	}

	public CompositeMeasurement getPhaseCA()
	{
		return phaseCA;
	}

	private void setPhaseCA(CompositeMeasurement phaseCA)
	{
		this.phaseCA = phaseCA;
	}

	public CompositeMeasurement getPhaseAverage()
	{
		return phaseAverage;
	}

	private void setPhaseAverage(CompositeMeasurement phaseAverage)
	{
		this.phaseAverage = phaseAverage;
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
			DELV val = (DELV) obj;
			return isEqual(val.phaseAB, phaseAB) && isEqual(val.phaseBC, phaseBC) && isEqual(val.phaseCA, phaseCA)
					&& isEqual(val.phaseAverage, phaseAverage);
		}
	}

	public static boolean isEqual(Object o1, Object o2)
	{
		return (o1 == o2) || (o1 != null && o1.equals(o2));
	}

	@Override
	public String toString()
	{
		return "DELV [phaseAB=" + phaseAB + ", phaseBC=" + phaseBC + ", phaseCA=" + phaseCA + ", phaseAverage=" + phaseAverage + "]";
	}
}
