/*
 * Electric-vehicle battery configuration under a battery root element. It extends the battery
 * fields with a server attribute, DC and cell limits, and a list of interface elements. readConfig
 * deserializes and validates. validate runs the inherited battery checks, whose final
 * validateInverter call reaches the empty override here, then requires every EV attribute and at
 * least one interface. Each interface needs a type. A can interface must also give an ipAddress,
 * and an analog one an aoPort plus one or more outputs, each with a param, a channel and four
 * range bounds. Other types pass on the type alone.
 */
package zallaro.syslab.config.device;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.config.device.common.InterfaceData;
import zallaro.syslab.config.device.common.OutputConfig;

@XmlRootElement(name = "battery")
public class EVBatteryConfig extends BatteryServerConfig {
	private static final long serialVersionUID = 1057743759800177075L;

	@XmlAttribute
	private String server;
	@XmlAttribute
	private Double energyCap;
	@XmlAttribute
	private Double maxPdc;
	@XmlAttribute
	private Double maxUdc;
	@XmlAttribute
	private Double minUdc;
	@XmlAttribute
	private Double maxIdc;
	@XmlAttribute
	private Double maxUcell;
	@XmlAttribute
	private Double minUcell;
	@XmlAttribute
	private Double maxTempcell;
	@XmlAttribute
	private Double minTempcell;

	/**
	 * Repeated interface elements collect here in document order.
	 */
	@XmlElement(name = "interface")
	private List<InterfaceData> interfaceDatas;
	
	public static EVBatteryConfig readConfig(String configFile) {
		EVBatteryConfig evBatteryConfig = deserialize(configFile, EVBatteryConfig.class);
		evBatteryConfig.validate();

		return evBatteryConfig;
	}

	/**
	 * Validate configuration
	 */
	@Override
	protected void validate() {
		// The inherited battery attributes are checked by super.validate().
		super.validate();
		validateXmlAttributeNotNull(this.server, "<battery server=\"*\">");
		validateXmlAttributeNotNull(this.energyCap, "<battery energyCap=\"*\">");
		validateXmlAttributeNotNull(this.maxPdc, "<battery maxPdc=\"*\">");
		validateXmlAttributeNotNull(this.maxUdc, "<battery maxUdc=\"*\">");
		validateXmlAttributeNotNull(this.minUdc, "<battery minUdc=\"*\">");
		validateXmlAttributeNotNull(this.maxIdc, "<battery maxIdc=\"*\">");
		validateXmlAttributeNotNull(this.maxUcell, "<battery maxUcell=\"*\">");
		validateXmlAttributeNotNull(this.minUcell, "<battery minUcell=\"*\">");
		validateXmlAttributeNotNull(this.maxTempcell, "<battery maxTempcell=\"*\">");
		validateXmlAttributeNotNull(this.minTempcell, "<battery minTempcell=\"*\">");
		// Requires at least one interface before the loop checks each one.
		validateXmlElementCollectionNotEmpty(this.interfaceDatas.toArray(), "<battery><interface>");
		for (InterfaceData interfaceData : this.interfaceDatas) {
			validateXmlAttributeNotNull(interfaceData.getType(), "<battery><interface type=\"*\">");
			// String.equals is case-sensitive, so only the exact strings can and analog trigger
			// the extra checks.
			if(interfaceData.getType().equals("can")) {
				validateXmlAttributeNotNull(interfaceData.getIPAddress(), "<battery><interface ipAddress=\"*\">");
			}
			if(interfaceData.getType().equals("analog")) {
				validateXmlAttributeNotNull(interfaceData.getAoPort(), "<battery><interface aoPort=\"*\">");
				// An analog interface must list at least one output.
				validateXmlElementCollectionNotEmpty(interfaceData.getOutputs().toArray(), "<battery><interface><output>");
				for(OutputConfig output : interfaceData.getOutputs()) {
					validateXmlAttributeNotNull(output.getParam(), "<battery><interface><output param=\"*\">");
					validateXmlAttributeNotNull(output.getChannel(), "<battery><interface><output channel=\"*\">");
					// All four range attributes are required on every output; validate checks only
					// that they are present, not their values.
					validateXmlAttributeNotNull(output.getRangeLow(), "<battery><interface><output rngLow=\"*\">");
					validateXmlAttributeNotNull(output.getRangeHigh(), "<battery><interface><output rngHigh=\"*\">");
					validateXmlAttributeNotNull(output.getRangeMin(), "<battery><interface><output rngMin=\"*\">");
					validateXmlAttributeNotNull(output.getRangeMax(), "<battery><interface><output rngMax=\"*\">");
				}
			}
		}
	}

	/**
	 * An EV battery has no inverter element, so none is checked.
	 */
	@Override
	protected void validateInverter() {
	}

	public String getServer() {
		return this.server;
	}


	public double getEnergyCap() {
		// Unboxes the Double; validate requires energyCap and the other EV limits below, so on a
		// validated config none of them is null.
		return this.energyCap;
	}

	public double getMaxPdc() {
		return this.maxPdc;
	}

	public double getMaxUdc() {
		return this.maxUdc;
	}

	public double getMinUdc() {
		return this.minUdc;
	}

	public double getMaxIdc() {
		return this.maxIdc;
	}

	public double getMaxUcell() {
		return this.maxUcell;
	}

	public double getMinUcell() {
		return this.minUcell;
	}

	public double getMaxTempcell() {
		return this.maxTempcell;
	}

	public double getMinTempcell() {
		return this.minTempcell;
	}

	public List<InterfaceData> getInterfaces() {
		return this.interfaceDatas;
	}

	public String getIPAddress() {
		if(this.interfaceDatas == null) {
			return null;
		} else {
			// Returns the address of the first can interface that carries one; a null list yields
			// null.
			return this.interfaceDatas.stream().filter(x -> x.getType().equals("can") && x.getIPAddress() != null && x.getIPAddress() != "").findFirst().get().getIPAddress();
		}
		
	}
}
