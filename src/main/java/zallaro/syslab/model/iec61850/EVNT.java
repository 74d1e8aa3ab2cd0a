package zallaro.syslab.model.iec61850;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Event logical node as specified by the IEC61850 Technical Report.
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@JsonAutoDetect(creatorVisibility=Visibility.NONE, fieldVisibility=Visibility.ANY,
  getterVisibility=Visibility.NONE, isGetterVisibility=Visibility.NONE, setterVisibility=Visibility.NONE)
public class EVNT implements Serializable
{
	private static final long serialVersionUID = -7176462184130258517L;

	/** ID number of the event */
	private int eventID;
	/** Generic parameter 1 for annotating the event */
	private int parameter1;
	/** Generic parameter 2 for annotating the event */
	private int parameter2;
	/** Reference to model object for which this event was generated */
	private String reference;
	/** Time stamp of the event */
	private TSTP time;

	/**
	 * Private no-arg constructor for deserialisers; reference and time stay null until set.
	 */
	private EVNT()
	{
	}

	/**
	 * Create new EVNT typified by an eventID.
	 * The event key definitions / semantics should be defined elsewhere.
	 * 
	 * @param eventID
	 */
	public EVNT(int eventID, String reference)
	{
		this.eventID = eventID;
		this.parameter1 = 0;
		this.parameter2 = 0;
		this.reference = reference;
		// The timestamp is taken at construction, so it reflects when the object was built.
		this.time = new TSTP();
	}

	/**
	 * Create new EVNT with generic parameter 1.
	 * 
	 * @param eventID
	 * @param parameter1
	 * @param reference
	 */
	public EVNT(int eventID, int parameter1, String reference)
	{
		this.eventID = eventID;
		this.parameter1 = parameter1;
		this.parameter2 = 0;
		this.reference = reference;
		this.time = new TSTP();
	}

	/**
	 * Create new EVNT with generic parameters.
	 * 
	 * @param eventID
	 * @param parameter1
	 * @param parameter2
	 * @param reference
	 */
	public EVNT(int eventID, int parameter1, int parameter2, String reference)
	{
		this.eventID = eventID;
		this.parameter1 = parameter1;
		this.parameter2 = parameter2;
		this.reference = reference;
		this.time = new TSTP();
	}

	public int getEventID()
	{
		return eventID;
	}

	private void setEventID(int eventID)
	{
		this.eventID = eventID;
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
			EVNT val = (EVNT) obj;
			// Equality includes the timestamp, so events with identical IDs and parameters created
			// at different times are not equal.
			return val.eventID == eventID && val.parameter1 == parameter1 && val.parameter2 == parameter2
					&& isEqual(val.reference, reference) && isEqual(val.time, time);
		}
	}

	public static boolean isEqual(Object o1, Object o2)
	{
		return (o1 == o2) || (o1 != null && o1.equals(o2));
	}

	@Override
	public String toString()
	{
		return "EVNT [eventID=" + eventID + ", parameter1=" + parameter1 + ", parameter2=" + parameter2 + ", reference="
				+ reference + ", time=" + time + "]";
	}
}
