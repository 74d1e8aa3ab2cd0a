/*
 * Holds three descriptive strings (vendor, software revision, node description) that outside code
 * can set only through the three-argument constructor. JSON serialization reads and writes the
 * fields directly, while XML goes through the getter/setter pairs. Equality and hashing cover all
 * three strings and accept null in any of them.
 */
package zallaro.syslab.model.iec61850;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@JsonAutoDetect(creatorVisibility = Visibility.NONE,
                fieldVisibility = Visibility.ANY,
                getterVisibility = Visibility.NONE,
                isGetterVisibility = Visibility.NONE,
                setterVisibility = Visibility.NONE)
public class LNPL implements Serializable {

	private static final long serialVersionUID = -1752017234992930775L;

	private String vendor;
	private String softwareRevision;
	private String nodeDescription;
	
	/**
	 * No-argument constructor for serialization frameworks that create the object first and fill
	 * the fields afterwards; it leaves all three strings null.
	 */
	private LNPL() {}
	
	public LNPL(String vendor, String softwareRevision, String nodeDescription) {
		this.vendor = vendor;
		this.softwareRevision = softwareRevision;
		this.nodeDescription = nodeDescription;
	}

	public String getNodeDescription() {
		return nodeDescription;
	}

	@SuppressWarnings("unused")
	private void setNodeDescription(String nodeDescription) {
		this.nodeDescription = nodeDescription;
	}

	public String getSoftwareRevision() {
		return softwareRevision;
	}

	@SuppressWarnings("unused")
	private void setSoftwareRevision(String softwareRevision) {
		this.softwareRevision = softwareRevision;
	}

	public String getVendor() {
		return vendor;
	}

	@SuppressWarnings("unused")
	private void setVendor(String vendor) {
		this.vendor = vendor;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		// Comparing exact classes rather than using instanceof keeps equals symmetric if a
		// subclass ever appears.
		if ((obj == null) || (obj.getClass() != this.getClass()))
			return false;
		LNPL val = (LNPL)obj;
		return
			isEqual(val.vendor, vendor) &&
			isEqual(val.softwareRevision, softwareRevision) &&
			isEqual(val.nodeDescription, nodeDescription)
		;
	}
	
	@Override
	public int hashCode() {
		// Standard 31-multiplier hash with null mapped to 0, matching equals field for field; e.g.
		// all three fields null gives 0.
		int result = (vendor == null) ? 0 : vendor.hashCode();
		result = 31 * result + ((softwareRevision == null) ? 0 : softwareRevision.hashCode());
		result = 31 * result + ((nodeDescription == null) ? 0 : nodeDescription.hashCode());
		return result;
	}
	
	/**
	 * Null-safe equality: two nulls are equal, null against non-null is not, and otherwise the
	 * result comes from o1.equals(o2).
	 */
	public static boolean isEqual(final Object o1, final Object o2) {
		return o1 == o2 ? true : (o1 != null) ? o1.equals(o2) : false;
	}
	
	@Override
	public String toString() {
		return "LNPL [vendor=" + vendor + ", softwareRevision=" + softwareRevision + ", nodeDescription="
				+ nodeDescription + "]";
	}
	
}
