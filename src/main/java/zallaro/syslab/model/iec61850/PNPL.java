package zallaro.syslab.model.iec61850;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Physical nameplate of a device (IEC 61850 PNPL): vendor, serial number, model and location.
 * The hardware configuration calls these manufacturer, serial, type and location.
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
public class PNPL implements Serializable {

	private static final long serialVersionUID = -3385402390766416117L;

	private String vendor;
	private String serialNumber;
	private String model;
	private String location;

	/**
	 * This constructor exists for the binding frameworks.
	 */
	private PNPL() {}
	
	/**
	 * All four arguments are Strings, so passing them in the wrong order still compiles. The order
	 * is vendor, serial number, model, location.
	 */
	public PNPL(String vendor, String serialNumber, String model, String location) {
		this.vendor = vendor;
		this.serialNumber = serialNumber;
		this.model = model;
		this.location = location;
	}

	public String getVendor() {
		return vendor;
	}

	/**
	 * Private setter for JAXB only. Jackson writes the field.
	 */
	@SuppressWarnings("unused")
	private void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	@SuppressWarnings("unused")
	private void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getModel() {
		return model;
	}

	@SuppressWarnings("unused")
	private void setModel(String model) {
		this.model = model;
	}

	public String getLocation() {
		return location;
	}

	@SuppressWarnings("unused")
	private void setLocation(String location) {
		this.location = location;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if ((obj == null) || (obj.getClass() != this.getClass()))
			return false;
		PNPL val = (PNPL)obj;
		// Each field is compared null-safely, the same four fields that hashCode uses.
		return
			isEqual(val.vendor, vendor) &&
			isEqual(val.serialNumber, serialNumber) &&
			isEqual(val.model, model) &&
			isEqual(val.location, location)
		;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(vendor, serialNumber, model, location);
	}

	/**
	 * Two nulls are equal, and null against a non-null value is unequal.
	 */
	public static boolean isEqual(final Object o1, final Object o2) {
		// Same result as java.util.Objects.equals: isEqual(null, null) is true and isEqual(null,
		// "x") is false.
		return o1 == o2 ? true : (o1 != null) ? o1.equals(o2) : false;
	}

	@Override
	public String toString() {
		return "PNPL [vendor=" + vendor + ", serialNumber=" + serialNumber + ", model=" + model + ", location=" + location + "]";
	}
	
}
