package zallaro.syslab.model.devices;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.model.CompositeStatus;

/**
 * Indicates the operating state of the pump in the vanadium flow battery
 * 
 * 
 * The only health related status is the value -1 for unknown.
 * 
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@JsonAutoDetect(creatorVisibility = Visibility.NONE, 
                fieldVisibility=Visibility.ANY, 
                getterVisibility=Visibility.NONE, 
                isGetterVisibility=Visibility.NONE, 
                setterVisibility=Visibility.NONE)
public class FlowBatteryPumpState implements Serializable{
	private static final long serialVersionUID = -549473375532102503L;
	
	public static final int PUMP_STATE_UNKNOWN = -1;
	public static final int PUMPS_STOPPED = 0;
	public static final int PUMPS_RUNNING = 1;
	public static final int PUMPS_RAMPING_TO_ZERO = 2;
	public static final int PUMPS_RAMPING_TO_FLOOD = 3;
	public static final int PUMPS_AT_FLOOD_SPEED = 4;
	public static final int PUMPS_RAMPING_TO_LOW = 5;
	public static final int PUMPS_AT_LOW_SPEED = 6;
	public static final int PUMPS_RAMPING_TO_HIGH = 7;
	public static final int PUMPS_AT_HIGH_SPEED = 8;
	

	private CompositeStatus status;
	
	
	/**
	 * Starts in the unknown state, which the class treats as the only health related value.
	 */
	public FlowBatteryPumpState() {
		this(PUMP_STATE_UNKNOWN);
	}

	public FlowBatteryPumpState(CompositeStatus s) {
		this.status = s;	
	}	
	public FlowBatteryPumpState(int st) {
		this.status = new CompositeStatus(st);	
	}	

  /**
   * Get the operating state of the electrolyte pump
   * @return the pump state
   */	
	public CompositeStatus getStatus() {
		return status;
	}
	/**
	 * Private and unused here; with field visibility set to ANY, Jackson reads and writes the
	 * field directly, while JAXB property access can use this setter.
	 */
	private void setStatus(CompositeStatus status) {
		this.status = status;
	}	
	
  /**
   * A quick check whether the pump is ramping or not.
   * 
   * @return true if ramping towards zero, flood, low or high speed, false otherwise
   */
  public boolean isRamping() {
		// Only the four ramping codes count; steady speeds, stopped and unknown all give false.
		return ( (status.status == PUMPS_RAMPING_TO_ZERO) ||
				 (status.status == PUMPS_RAMPING_TO_FLOOD) ||
				 (status.status == PUMPS_RAMPING_TO_LOW) ||
				 (status.status == PUMPS_RAMPING_TO_HIGH)
				);  	
	}

  /**
   * A quick check whether the pump is running or not.
   * 
   * @return true if the state is anything other than stopped, false otherwise
   */
  public boolean isRunning() {
		// Unknown (-1) also counts as running, since only the stopped code gives false.
		return (status.status != PUMPS_STOPPED);  
	}
	
	/**
	 * Two states match when their statuses are equal or both null; hashCode is not overridden, so
	 * equal instances may hash differently.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if ((obj == null) || (obj.getClass() != this.getClass())) return false;
		FlowBatteryPumpState val = (FlowBatteryPumpState)obj;
		return( isEqual(val.status, status));
	}
	
	/**
	 * Null-safe comparison: two nulls are equal, and a null never equals a non-null value.
	 */
	public static boolean isEqual(Object o1, Object o2) {
		return (o1 == o2) || ((o1 != null) && o1.equals(o2));
	}
	
}
