package zallaro.syslab.model.devices;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.model.CompositeStatus;

/**
 * Operating state of the vanadium flow battery, as a bit set (see VRBBatteryVirtualDevice):
 * stopped 1, starting 2, flooding 4, running 8, stopping 16, draining 32, pumps ramping 64,
 * tank valves operating 128, pumps running 256, DC breaker on 512, PCS ready 1024,
 * PCS running 2048, alarm 4096, emergency shutdown (ESD) 8192.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@JsonAutoDetect(creatorVisibility = Visibility.NONE, 
                fieldVisibility=Visibility.ANY, 
                getterVisibility=Visibility.NONE, 
                isGetterVisibility=Visibility.NONE, 
                setterVisibility=Visibility.NONE)
public class FlowBatteryState implements Serializable{
	private static final long serialVersionUID = 3862512094467352813L;
	
	private CompositeStatus status;
	
	
	/**
	 * Starts in the unknown state (-1).
	 */
	public FlowBatteryState() {
		// -1 marks the unknown state; as an int it has every bit set.
		this(-1);
	}

	public FlowBatteryState(CompositeStatus s) {
		// The status may be null; equals and hashCode both allow for that.
		this.status = s;	
	}	
	public FlowBatteryState(int st) {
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
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if ((obj == null) || (obj.getClass() != this.getClass())) return false;
		FlowBatteryState val = (FlowBatteryState)obj;
		// Once both are non-null, equality is decided by CompositeStatus.equals.
		return( isEqual(val.status, status));
	}
	
	@Override
	public int hashCode() {
		// Null gives 0, consistent with equals treating two nulls as equal.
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
		return "FlowBatteryState [status=" + status + "]";
	}
}
