package zallaro.syslab.model.devices;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Running mode of a diesel genset controller (DEIF): 1 auto, 2 semi-auto, 4 test, 16 block.
 * A mode is its code plus a description and a short description for display.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@JsonAutoDetect(creatorVisibility = Visibility.NONE, 
                fieldVisibility=Visibility.ANY, 
                getterVisibility=Visibility.NONE, 
                isGetterVisibility=Visibility.NONE, 
                setterVisibility=Visibility.NONE)
public class RMode implements Serializable{
	private static final long serialVersionUID = 7488212309437725146L;
	
	private int mode;
	private String description;
	private String shortDescription;

	/**
	 * Used by the binding frameworks: mode 0 with empty descriptions.
	 */
	@SuppressWarnings("unused")
	private RMode() {
		// Empty strings rather than null, so toString prints "RMode [mode=0, ]".
		this(0, "", "");
	}	
	
	/**
	 * The descriptions are not checked; a null short description prints as "null" in toString.
	 */
	public RMode(int mode, String description, String shortDescription) {
		this.mode = mode;
		this.description = description;
		this.shortDescription = shortDescription;
	}
	
	public int getMode() {
		return mode;
	}
	@SuppressWarnings("unused")
	private void setMode(int mode) {
		this.mode = mode;
	}

	public String getDescription() {
		return description;
	}
	@SuppressWarnings("unused")
	private void setDescription(String description) {
		this.description = description;
	}

	public String getShortDescription() {
		return shortDescription;
	}
	@SuppressWarnings("unused")
	private void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	@Override
	public String toString() {
		// Only the short description is shown; the long one is left out.
		return "RMode [mode=" + mode + ", " + shortDescription + "]";
	}

	/**
	 * Modes are equal when their codes are equal; the descriptions are for display only.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if ((obj == null) || (obj.getClass() != this.getClass())) return false;
		return ((RMode)obj).mode == this.mode;
	}

	@Override
	public int hashCode() {
		// Uses only mode, like equals, so equal codes with different descriptions share a hash.
		return mode;
	}
}
