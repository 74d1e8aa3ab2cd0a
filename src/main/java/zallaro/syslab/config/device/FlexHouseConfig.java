/*
 * Flexible-house load configuration under a load root element; it adds one optional interface
 * element to the load fields. readConfig deserializes a file and validates it. validate runs the
 * load checks, then requires a type and an ipAddress only when the interface is present, and the
 * two getters read those values from it.
 */
package zallaro.syslab.config.device;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.config.device.common.InterfaceData;

@XmlRootElement(name = "load")
public class FlexHouseConfig extends LoadServerConfig {
	private static final long serialVersionUID = -7814300329709474896L;
	@XmlElement(name = "interface")
	private InterfaceData interfaceData;

	public static FlexHouseConfig readConfig(String configFile) {
		FlexHouseConfig flexHouseConfig = deserialize(configFile, FlexHouseConfig.class);
		flexHouseConfig.validate();

		return flexHouseConfig;
	}

	/**
	 * Validate configuration
	 */
	@Override
	protected void validate() {

		super.validate();
		if (interfaceData != null) {
			validateXmlAttributeNotNull(interfaceData.getType(), "<load><interface type=\"*\">");
			validateXmlAttributeNotNull(interfaceData.getIPAddress(), "<load><interface ipAddress=\"*\">");
		}
	}

	public String getInterfaceType() {
		return this.interfaceData.getType();
	}

	public String getInterfaceIpAddress() {
		return this.interfaceData.getIPAddress();
	}
}
