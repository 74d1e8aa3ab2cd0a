package zallaro.syslab.model.devices;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.model.CompositeStatus;

/**
 * Indicates the operating state of the a Lithium ion battery cabinet
 * The status state is a logical Or composite of different flags that
 * indicate specific properties of the battery. 
 * Note the there can be both health related ones as well as operating ones.
 * The status is cast as an integer with bit codes.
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
public class LithiumBatteryState implements Serializable{
	private static final long serialVersionUID = -6683336753014749769L;
	
	/**
	 * Zero means no flag is set, so it cannot be tested with a bitwise AND like the other flags.
	 */
	public static final int BATT_UNKNOWN =     0;
	public static final int BATT_STANDBY =     0x1;
	public static final int BATT_CHARGING =    0x2;
	public static final int BATT_DISCHARGING = 0x4;
	public static final int BATT_BALANCING =   0x8;
	public static final int BATT_MAINTENANCE_CHARGE =  0x10;

	// Service state values
	public static final int BATT_ERROR =  0x20;
	/**
	 * Service flags take the bits from 0x20 to 0x200, above the operating flags.
	 */
	public static final int BATT_ESD   =  0x40;
	public static final int BATT_WAITCONFIRM = 0x80;
	public static final int BATT_WAITBMSDECIDE = 0x100;
	public static final int BATT_OTHER =  0x200;

	// Input flags
	public static final int BATT_DI_ESTOP = 0x10000;
	/**
	 * Input flags start at 0x10000, which leaves bits 0x400 to 0x8000 unused.
	 */
	public static final int BATT_DI_PFCBKR = 0x20000;
	public static final int BATT_DI_ACBKR = 0x40000;
	public static final int BATT_DI_SHUNTBKR = 0x80000;
	public static final int BATT_DI_DCBKR = 0x100000;
	public static final int BATT_DI_ISOMON = 0x200000;
	public static final int BATT_DI_BMSIO1 = 0x400000;
	public static final int BATT_DI_BMSIO2 = 0x800000;
	public static final int BATT_DI_BMSIO8 = 0x1000000;

	// Output flags
	public static final int BATT_DO_BMSIO3 = 0x2000000;
	/**
	 * The highest flag is bit 26, so every combination fits in a positive int.
	 */
	public static final int BATT_DO_BMSIO5 = 0x4000000;

	private CompositeStatus status;
	
	
	/**
	 * The default state has no flags set.
	 */
	public LithiumBatteryState() {
		this(BATT_UNKNOWN);
	}

	public LithiumBatteryState(CompositeStatus s) {
		this.status = s;	
	}	
	public LithiumBatteryState(int st) {
		this.status = new CompositeStatus(st);	
	}	

  /**
   * Get the operating state of the battery
   * @return the battery state
   */	
	public CompositeStatus getStatus() {
		return status;
	}
	/**
	 * Private and unused here; Jackson fills the field directly, and JAXB property access can use
	 * this setter.
	 */
	private void setStatus(CompositeStatus status) {
		this.status = status;
	}	
	
	/**
	 * Compares only the status, so states holding equal CompositeStatus values are equal; hashCode
	 * is not overridden.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if ((obj == null) || (obj.getClass() != this.getClass())) return false;
		LithiumBatteryState val = (LithiumBatteryState)obj;
		return( isEqual(val.status, status));
	}
	
	public static boolean isEqual(Object o1, Object o2) {
		return (o1 == o2) || ((o1 != null) && o1.equals(o2));
	}
	
}
