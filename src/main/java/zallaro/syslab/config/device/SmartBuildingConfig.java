package zallaro.syslab.config.device;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.common.InterfaceData;
import zallaro.syslab.model.iec61850.GPSL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * Smart building configuration.
 */
@XmlRootElement(name="building")
public class SmartBuildingConfig extends CommonDeviceConfig {

	private static final long serialVersionUID = 6025916582938827844L;

	/**
	 * ratedPac, ratedU and ratedf have no default and are checked in validate().
	 */
	@XmlAttribute
	private Double ratedPac; // [W]
	
	/**
	 * Defaults to 0 when the attribute is absent, so it is not checked in validate().
	 */
	@XmlAttribute
	private Double ratedQac = 0.0; // [VAr]
	
	/**
	 * Defaults to 20 when the attribute is absent, so it is not checked either.
	 */
	@XmlAttribute
	private Double ratedSac = 20.0; // [VA]
	
	@XmlAttribute
	private Double ratedU; // [V]
	
	@XmlAttribute
	private Double ratedf; // [Hz]
	
	@XmlElement(name = "interface")
	private InterfaceData interfaceData;

	
	public static SmartBuildingConfig readConfig(String configFile) {
		
		// Load file
		SmartBuildingConfig retval = deserialize(configFile, SmartBuildingConfig.class);
		
		// Validate and return
		retval.validate();
		return retval;

	}
	
	/**
	 * The interface element is mandatory here, unlike on the meteo station. It is checked before
	 * its type and address are read.
	 */
	@Override
	protected void validate() {
		// mandatory attributes
		validateXmlAttributeNotNull(name, "<building name=\"*\">");
		validateXmlAttributeNotNull(manufacturer, "<building manufacturer=\"*\">");
		validateXmlAttributeNotNull(type, "<building type=\"*\">");
		validateXmlAttributeNotNull(serial, "<building serial=\"*\">");
		validateXmlAttributeNotNull(location, "<building location=\"*\">");
		validateXmlAttributeNotNull(latitude, "<building latitude=\"*\">");
		validateXmlAttributeNotNull(longitude, "<building longitude=\"*\">");
		validateXmlAttributeNotNull(altitude, "<building altitude=\"*\">");
		validateXmlAttributeNotNull(ratedPac, "<building ratedPac=\"*\">");
		validateXmlAttributeNotNull(ratedU, "<building ratedU=\"*\">");
		validateXmlAttributeNotNull(ratedf, "<building ratedf=\"*\">");
		// mandatory elements
		validateXmlElementNotNull(interfaceData, "<building><interface>");
		validateXmlAttributeNotNull(interfaceData.getType(), "<building><interface type=\"*\">");
		validateXmlAttributeNotNull(interfaceData.getIPAddress(), "<building><interface ipAddress=\"*\">");
		// interface
		validateXmlAttributeIpAddress(interfaceData.getIPAddress(), "<building><interface ipAddress=\"*.*.*.*\">");
	}
	
	/**
	 * Gets the smart building name.
	 * @return the smart building name.
	 */
	public String getBuildingName() {
		return name;
	}
	
	/**
	 * Gets the smart building nameplate.
	 * @return the smart building nameplate.
	 */
	public PNPL getNameplate() {
		// The type attribute fills the model slot of the nameplate.
		return new PNPL(manufacturer, serial, type, location);
	}
	
	/**
	 * Gets the smart building geographical position.
	 * @return the geographical position.
	 */
	public GPSL getPosition() {
		return new GPSL(longitude, latitude, altitude);
	}
	
	/**
	 * Gets the smart building rated active power.
	 * @return the smart building rated active power.
	 */
	public double getRatedACPower() {
		// Unboxing is safe after validate(), which requires ratedPac. The same holds for ratedU
		// and ratedf.
		return ratedPac;
	}
	
	/**
	 * Gets the smart building rated reactive power.
	 * @return the smart building rated reactive power.
	 */
	public double getRatedACReactivePower() {
		return ratedQac;
	}
	
	/**
	 * Gets the smart building rated apparent power.
	 * @return the smart building rated apparent power.
	 */
	public double getRatedACApparentPower() {
		return ratedSac;
	}
	
	/**
	 * Gets the smart building rated voltage value.
	 * @return smart building rated voltage value.
	 */
	public double getRatedACVoltage() {
		return ratedU;
	}
	
	/**
	 * Gets the smart building rated frequency value.
	 * @return smart building rated frequency value.
	 */
	public double getRatedACFrequency() {
		return ratedf;
	}
	
	/**
	 * Gets the type of communication interface.
	 * @return the type of communication interface.
	 */
	public String getInterfacetype() {
		// Returns null when the interface is absent. That cannot happen after readConfig.
		return interfaceData == null ? null : interfaceData.getType();
	}
	
	/**
	 * Gets the IP address of the communication interface.
	 * @return the IP address of the communication interface.
	 */
	public String getIPAddress() {
		return interfaceData == null ? null : interfaceData.getIPAddress();
	}
	
}
