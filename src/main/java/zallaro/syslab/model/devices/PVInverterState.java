package zallaro.syslab.model.devices;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.model.CompositeStatus;

/**
 * Operating state of a PV inverter, as a bit set. The bits shown by the PV GUI are
 * wait 1, MPP tracking 2, overheat 4, grid fault 32, MPP search 0x40, derate 0x80, sleep 0x100 and
 * grid breaker 0x200; the poll servers also report 16 and 1024 for other inverter modes.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@JsonAutoDetect(creatorVisibility = Visibility.NONE, 
                fieldVisibility=Visibility.ANY, 
                getterVisibility=Visibility.NONE, 
                isGetterVisibility=Visibility.NONE, 
                setterVisibility=Visibility.NONE)
public class PVInverterState implements Serializable{
	private static final long serialVersionUID = -5712290378410215786L;
	
	private CompositeStatus status;
	
	
	/**
	 * Starts in the unknown state (-1).
	 */
	public PVInverterState() {
		// -1 marks the unknown state; as an int it has every bit set.
		this(-1);
	}

	public PVInverterState(CompositeStatus s) {
		// A null status is accepted, but isSet then throws NullPointerException.
		this.status = s;	
	}	
	public PVInverterState(int st) {
		this.status = new CompositeStatus(st);	
	}	

	/**
	 * Get the state as a bit set.
	 */	
	public CompositeStatus getStatus() {
		return status;
	}
	@SuppressWarnings("unused")
	private void setStatus(CompositeStatus status) {
		this.status = status;
	}	
	
	/**
	 * True if all bits of the given mask are set in the state.
	 */
	public boolean isSet(int mask) {
		// Every bit of the mask must be set: mask 0x42 against state 0x43 gives true, against 0x02
		// false. A mask of 0 is always true.
		return (status.status & mask) == mask;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if ((obj == null) || (obj.getClass() != this.getClass())) return false;
		PVInverterState val = (PVInverterState)obj;
		// Null-safe, so two states with null status are equal.
		return( isEqual(val.status, status));
	}
	
	@Override
	public int hashCode() {
		// Null gives 0, matching equals.
		return (status == null) ? 0 : status.hashCode();
	}
	
	/**
	 * Null-safe comparison: two nulls are equal, and a null never equals a non-null value.
	 */
	public static boolean isEqual(Object o1, Object o2) {
		return (o1 == o2) || ((o1 != null) && o1.equals(o2));
	}
	
	@Override
	public String toString() {
		return "PVInverterState [status=" + status + "]";
	}
}
