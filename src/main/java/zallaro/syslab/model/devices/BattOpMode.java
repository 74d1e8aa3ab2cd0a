package zallaro.syslab.model.devices;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Operating mode of a battery. The codes are those the battery virtual devices use: for the flow
 * battery 0 none, 1 auto, 2-4 auto sub-modes 1-3, 6 manual, 7 manual run, 8 off; for the lithium
 * battery 1 confirm reset, 9 BMS off, 10 BMS on.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@JsonAutoDetect(creatorVisibility = Visibility.NONE, 
                fieldVisibility=Visibility.ANY, 
                getterVisibility=Visibility.NONE, 
                isGetterVisibility=Visibility.NONE, 
                setterVisibility=Visibility.NONE)
public class BattOpMode implements Serializable{
	private static final long serialVersionUID = 2963071950722185406L;
	
	public static final int MODE_NONE = 0;

	private int mode;

	/**
	 * The no-argument constructor gives mode 0 (none) and is what deserializers can call.
	 */
	public BattOpMode() {
		// The default is MODE_NONE, code 0.
		this(MODE_NONE);
	}	
	
	/**
	 * Any int is accepted; the code is not checked against the listed modes.
	 */
	public BattOpMode(int mode) {
		this.mode = mode;
	}
	
	public int getMode() {
		return mode;
	}
	@SuppressWarnings("unused")
	private void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public String toString() {
		return "BattOpMode [mode="+mode+"]";
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		// Exact class match, so a subclass instance never equals this one.
		if ((obj == null) || (obj.getClass() != this.getClass())) return false;
		return ((BattOpMode)obj).mode == this.mode;
	}

	@Override
	public int hashCode() {
		// The code itself is the hash, consistent with equals.
		return mode;
	}
}
