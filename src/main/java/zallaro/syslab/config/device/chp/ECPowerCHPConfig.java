/*
 * Loads a CHP server configuration from an XML file whose root element is <chp>, adding an
 * optional <interface> child to what CHPServerConfig reads. readConfig deserializes and then
 * validates before returning, and getTTYPort reads through the nested interface data, returning
 * null when no interface element was given.
 */
package zallaro.syslab.config.device.chp;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.config.device.CHPServerConfig;
import zallaro.syslab.config.device.common.InterfaceData;

@XmlRootElement(name = "chp")
public class ECPowerCHPConfig extends CHPServerConfig {

	private static final long serialVersionUID = -2513565633450196051L;

	@XmlElement(name = "interface")
	private InterfaceData interfaceData;
	
	public static ECPowerCHPConfig readConfig(String configFile) {
		
		ECPowerCHPConfig config = deserialize(configFile, ECPowerCHPConfig.class);
		
		config.validate();
		
		return config;
	}
	
	protected void validate() {
		super.validate();

		// The interface element is optional, and ttyPort is checked only when that element is
		// present.
		if (interfaceData != null) {
			validateXmlAttributeNotNull(interfaceData.getTTYPort(), "<chp><interface ttyPort=\"*\">");		}
	}
	
	public String getTTYPort() {
		return interfaceData == null ? null : interfaceData.getTTYPort();
	}
}
