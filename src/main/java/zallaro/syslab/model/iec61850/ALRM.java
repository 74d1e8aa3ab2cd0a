package zallaro.syslab.model.iec61850;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Alarm logical node as specified by the IEC61850 Technical Report.
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@JsonAutoDetect(creatorVisibility=Visibility.NONE, fieldVisibility=Visibility.ANY,
  getterVisibility=Visibility.NONE, isGetterVisibility=Visibility.NONE, setterVisibility=Visibility.NONE)
public class ALRM implements Serializable
{
	private static final long serialVersionUID = -402853608898538741L;
	
	/**
	 * Empty default for description and reference so they are never null from the short
	 * constructors.
	 */
	private static final String NULLSTRING = "";

	/** ID number of the alarm */
	private int alarmID;
	/** Alarm description */
	private String alarmDescription;
	/** Generic parameter 1 for annotating the alarm */
	private int parameter1;
	/** Generic parameter 2 for annotating the alarm */
	private int parameter2;
	/** Reference to model object for which this alarm was generated */
	private String reference;
	/** If the alarm is acknowledged by somebody */
	private boolean acknowledged;
	/** Time stamp of the alarm */
	private TSTP time;

	/**
	 * No-arg constructor for deserialisers; alarm ID 0 and an empty reference.
	 */
	public ALRM()
	{
		this(0, NULLSTRING);
	}
	
	/**
	 * Create new ALRM typified by an alarmID.
	 * The alarm key definitions / semantics should be defined elsewhere.
	 * 
	 * @param alarmID
	 */
	public ALRM(int alarmID, String reference)
	{
		this.alarmID = alarmID;
		this.alarmDescription = NULLSTRING;
		this.parameter1 = 0;
		this.parameter2 = 0;
		this.reference = reference;
		// Each constructor stamps the alarm with a fresh TSTP at creation time, not the time of
		// the condition.
		this.time = new TSTP();
		this.acknowledged = false;
	}

	public ALRM(int alarmID, String alarmDescription, String reference)
	{
		this.alarmID = alarmID;
		this.alarmDescription = alarmDescription;
		this.parameter1 = 0;
		this.parameter2 = 0;
		this.reference = reference;
		this.time = new TSTP();
		this.acknowledged = false;
	}
	/**
	 * Create new ALRM typified by an alarm free text description.
	 * The description can also be obtained elsewhere.
	 * 
	 * @param alarmID
	 * @param alarmDescription
	 */
	public ALRM(int alarmID, int parameter1, String alarmDescription, String reference)
	{
		this.alarmID = alarmID;
		this.alarmDescription = alarmDescription;
		this.parameter1 = parameter1;
		this.parameter2 = 0;
		this.reference = reference;
		this.time = new TSTP();
		this.acknowledged = false;
	}

	/**
	 * Create new ALRM with generic parameters.
	 * 
	 * @param alarmID
	 * @param alarmDescription
	 * @param parameter1
	 * @param parameter2
	 */
	public ALRM(int alarmID, int parameter1, int parameter2, String alarmDescription, String reference)
	{
		this.alarmID = alarmID;
		this.alarmDescription = alarmDescription;
		this.parameter1 = parameter1;
		this.parameter2 = parameter2;
		this.reference = reference;
		this.time = new TSTP();
		this.acknowledged = false;
	}

	public ALRM(int alarmID, int parameter1, int parameter2, String alarmDescription, String reference, boolean acknowledged)
	{
		this.alarmID = alarmID;
		this.alarmDescription = alarmDescription;
		this.parameter1 = parameter1;
		this.parameter2 = parameter2;
		this.reference = reference;
		this.time = new TSTP();
		this.acknowledged = acknowledged;
	}
	
	public int getAlarmID()
	{
		return alarmID;
	}

	private void setAlarmID(int alarmID)
	{
		this.alarmID = alarmID;
	}

	public String getDescription()
	{
		return alarmDescription;
	}

	private void setDescription(String alarmDescription)
	{
		this.alarmDescription = alarmDescription;
	}

	public int getParameter1()
	{
		return parameter1;
	}

	private void setParameter1(int parameter1)
	{
		this.parameter1 = parameter1;
	}
	
	public int getParameter2()
	{
		return parameter2;
	}

	private void setParameter2(int parameter2)
	{
		this.parameter2 = parameter2;
	}

	public String getReference()
	{
		return reference;
	}

	private void setReference(String reference)
	{
		this.reference = reference;
	}

	public TSTP getTimestamp()
	{
		return time;
	}

	private void setTimestamp(TSTP time)
	{
		this.time = time;
	}

	/**
	 * Private getter kept for property-based XML access; callers use isAcknowledged.
	 */
	private boolean getAcknowledged()
	{
		return acknowledged;
	}

	private void setAcknowledged(boolean acknowledged)
	{
		this.acknowledged = acknowledged;
	}

	public boolean isAcknowledged()
	{
		return acknowledged;
	}
	
	/**
	 * One-way: nothing public clears the flag again.
	 */
	public void acknowledge()
	{
		this.acknowledged = true;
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
			ALRM val = (ALRM) obj;
			// Equality includes the timestamp and acknowledged flag, so two alarms built from the
			// same arguments at different moments differ.
			return val.alarmID == alarmID && isEqual(val.alarmDescription, alarmDescription) && val.parameter1 == parameter1
					&& val.parameter2 == parameter2 && isEqual(val.reference, reference) && val.acknowledged == acknowledged
					&& isEqual(val.time, time);
		}
	}

	public static boolean isEqual(Object o1, Object o2)
	{
		return (o1 == o2) || (o1 != null && o1.equals(o2));
	}

	@Override
	public String toString()
	{
		return "ALRM [alarmID=" + alarmID + ", alarmDescription=" + alarmDescription + ", parameter1=" + parameter1 + ", parameter2="
				+ parameter2 + ", reference=" + reference + ", acknowledged=" + acknowledged + ", time=" + time + "]";
	}
}
