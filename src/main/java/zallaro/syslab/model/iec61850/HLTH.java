package zallaro.syslab.model.iec61850;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Health of a device or logical node (IEC 61850 ENS Health): 1 ok, 2 warning, 3 alarm.
 * JAXB binds this class through its getters and private setters (PROPERTY access). Jackson ignores
 * those accessors and reads and writes the fields directly.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@JsonAutoDetect(creatorVisibility = Visibility.NONE,
                fieldVisibility = Visibility.ANY,
                getterVisibility = Visibility.NONE,
                isGetterVisibility = Visibility.NONE,
                setterVisibility = Visibility.NONE)
public class HLTH implements Serializable {

	private static final long serialVersionUID = -7630283264131398415L;

	private int health;

	/**
	 * This constructor exists for the binding frameworks.
	 */
	private HLTH() {}
	
	/**
	 * The code is not range checked. Any value other than 2 or 3, including 1 (ok), makes both
	 * isWarning and isAlarm false.
	 */
	public HLTH(int health) {
		this.health = health;
	}

	public int getHealth() {
		return health;
	}

	/**
	 * Private setter for JAXB only. Jackson writes the field.
	 */
	@SuppressWarnings("unused")
	private void setHealth(int health) {
		this.health = health;
	}

	/** Health code: warning, a minor problem but operation continues */
	public static final int WARNING = 2;
	/** Health code: alarm, a severe problem and no operation possible */
	public static final int ALARM = 3;

	public boolean isWarning() {
		return health == WARNING;
	}

	/**
	 * Exact match only: a code above 3 is not treated as an alarm.
	 */
	public boolean isAlarm() {
		return health == ALARM;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if ((obj == null) || (obj.getClass() != this.getClass()))
			return false;
		HLTH val = (HLTH)obj;
		return
			val.health == health
		;
	}

	@Override
	public int hashCode() {
		// Hash of the single field that equals compares.
		return java.util.Objects.hash(health);
	}

	@Override
	public String toString() {
		return "HLTH [health=" + health + "]";
	}
	
}
