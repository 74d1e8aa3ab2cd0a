package zallaro.syslab.model.devices;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.model.CompositeStatus;

/**
 * Operating state of a wind turbine, as a bit set reported by the turbine controller. The Gaia GUI
 * lights its lamps from masks of these bits; a status of 0x1 means the turbine is stopped, 0x10 that
 * it is motored up to speed (starting), exactly 0x40 that it is running, and 0x200 flags an error.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@JsonAutoDetect(creatorVisibility = Visibility.NONE, 
                fieldVisibility=Visibility.ANY, 
                getterVisibility=Visibility.NONE, 
                isGetterVisibility=Visibility.NONE, 
                setterVisibility=Visibility.NONE)
public class WindTurbineState implements Serializable{
	/**
	 * Private setter reached only through JAXB property access; Jackson ignores it and writes the
	 * field directly.
	 */
	private static final long serialVersionUID = 1208419365029847312L;
	
	public static final int STOPPED = 0x1;
	public static final int STARTING = 0x10;
	public static final int RUNNING = 0x40;

	private CompositeStatus status;
	
	
	/**
	 * Starts in the unknown state (-1).
	 */
	public WindTurbineState() {
		// As an int, -1 has every bit set, so if it is kept as the status bits, isSet is true for
		// any mask, e.g. (-1 & 0x40) == 0x40.
		this(-1);
	}

	public WindTurbineState(CompositeStatus s) {
		this.status = s;	
	}	
	public WindTurbineState(int st) {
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
		// Every bit of the mask must be set, not just one: with status 0x50, isSet(0x40) and
		// isSet(0x50) are true and isSet(0x41) is false. A mask of 0 always gives true.
		return (status.status & mask) == mask;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if ((obj == null) || (obj.getClass() != this.getClass())) return false;
		WindTurbineState val = (WindTurbineState)obj;
		return( isEqual(val.status, status));
	}
	
	@Override
	public int hashCode() {
		// A null status hashes to 0, so two states with null status are equal and hash alike.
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
		return "WindTurbineState [status=" + status + "]";
	}
}
