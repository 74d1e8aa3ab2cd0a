/*
 * Holds a battery's nameplate, position, ratings and state-of-charge limits as XML attributes,
 * plus a nested inverter element. JAXB binds these onto CommonDeviceConfig's shared fields and
 * onto the fields declared here. validate requires each mandatory attribute and passes a tag
 * pattern for the error text, then hands the inverter checks to the overridable validateInverter.
 * Getters pack the nameplate and coordinates into PNPL and GPSL objects built on each call. The
 * rating and SOC getters unbox a Double, so they need a config that passed validate; the optional
 * power and capacity limits fall back to 0.
 */
package zallaro.syslab.config.device;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.common.InverterData;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * Abstract: subclasses such as EVBatteryConfig supply the XML root element and the readConfig
 * entry point.
 */
public abstract class BatteryServerConfig extends CommonDeviceConfig {
	private static final long serialVersionUID = -3667235308839834215L;

	@XmlAttribute
	private Double ratedPac;
	@XmlAttribute
	private Double ratedQac;
	@XmlAttribute
	private Double ratedSac;
	@XmlAttribute
	private Double ratedUac;
	@XmlAttribute
	private Double ratedFac;
	/**
	 * Optional, like ratedCap, maxPChrg and maxPDischrg: validate does not check these four, and
	 * their getters turn a missing value into 0.
	 */
	@XmlAttribute
	private Double maxPac;
	@XmlAttribute
	private Double ratedCap;
	@XmlAttribute
	private Double maxPChrg;
	@XmlAttribute
	private Double maxPDischrg;
	@XmlAttribute
	private Double lowSOC;
	@XmlAttribute
	private Double highSOC;
		

	@XmlElement
	private InverterData inverter;

	/***
	 * Validate configuration
	 */
	@Override
	protected void validate() {
		// Check that all the mandatory fields are not null, if so throw exception
		validateXmlAttributeNotNull(this.name, "<battery name=\"*\">");
		validateXmlAttributeNotNull(this.manufacturer, "<battery manufacturer=\"*\">");
		validateXmlAttributeNotNull(this.type, "<battery type=\"*\">");
		validateXmlAttributeNotNull(this.serial, "<battery serial=\"*\">");
		validateXmlAttributeNotNull(this.location, "<battery location=\"*\">");
		validateXmlAttributeNotNull(this.latitude, "<battery latitude=\"*\">");
		validateXmlAttributeNotNull(this.longitude, "<battery longitude=\"*\">");
		validateXmlAttributeNotNull(this.altitude, "<battery altitude=\"*\">");
		validateXmlAttributeNotNull(this.ratedPac, "<battery ratedPac=\"*\">");
		validateXmlAttributeNotNull(this.ratedQac, "<battery ratedQac=\"*\">");
		validateXmlAttributeNotNull(this.ratedSac, "<battery ratedSac=\"*\">");
		validateXmlAttributeNotNull(this.ratedUac, "<battery ratedUac=\"*\">");
		validateXmlAttributeNotNull(this.ratedFac, "<battery ratedFac=\"*\">");
		validateXmlAttributeNotNull(this.lowSOC, "<battery lowSOC=\"*\">");
		validateXmlAttributeNotNull(this.highSOC, "<battery highSOC=\"*\">");
		// Called last and dispatched dynamically, so a subclass override such as EVBatteryConfig's
		// empty one replaces the inverter checks.
		validateInverter();
	}

	/**
	 * Validates the inverter element.
	 */
	protected void validateInverter() {
		// The element itself is checked before its attributes, because the calls that follow
		// dereference inverter.
		validateXmlElementNotNull(this.inverter, "<battery><inverter>");
		validateXmlAttributeNotNull(this.inverter.getName(), "<battery><inverter name=\"*\">");
		validateXmlAttributeNotNull(this.inverter.getManufacturer(), "<battery><inverter manufacturer=\"*\">");
		validateXmlAttributeNotNull(this.inverter.getType(), "<battery><inverter type=\"*\">");
		validateXmlAttributeNotNull(this.inverter.getSerial(), "<battery><inverter serial=\"*\">");
		validateXmlAttributeNotNull(this.inverter.getLocation(), "<battery><inverter location=\"*\">");
	}

	public String getBatteryName() {
		return this.name;
	}

	public PNPL getPhysicalNameplate() {
		// Builds a new PNPL on each call from four inherited attributes, in the order
		// manufacturer, serial, type, location.
		return new PNPL(this.manufacturer, this.serial, this.type, this.location);
	}

	public GPSL getGPSLocation() {
		// Longitude comes before latitude in the GPSL arguments.
		return new GPSL(this.longitude, this.latitude, this.altitude);
	}

	public double getRatedP() {
		// Auto-unboxing throws NullPointerException on a null ratedPac; validate requires the
		// attribute to prevent that. The same holds for the other rated getters and for the two
		// SOC limits.
		return this.ratedPac;
	}

	public double getRatedQ() {
		return this.ratedQac;
	}

	public double getRatedS() {
		return this.ratedSac;
	}

	public double getRatedU() {
		return this.ratedUac;
	}

	public double getRatedf() {
		return this.ratedFac;
	}

	public double getMaxPac() {
		// A missing maxPac attribute reads as 0 rather than failing: with no maxPac in the XML,
		// this returns 0.0.
		return this.maxPac == null ? 0 : this.maxPac;
	}

	public double getRatedCapacity() {
		return this.ratedCap == null ? 0 : this.ratedCap;
	}

	public double getMaxPChrg() {
		return this.maxPChrg == null ? 0 : this.maxPChrg;
	}

	public double getMaxPDischrg() {
		return this.maxPDischrg == null ? 0 : this.maxPDischrg;
	}

	public double getLowSOC() {
		return this.lowSOC;
	}

	public double getHighSOC() {
		return this.highSOC;
	}

	public InverterData getInverter() {
		return this.inverter;
	}
}
