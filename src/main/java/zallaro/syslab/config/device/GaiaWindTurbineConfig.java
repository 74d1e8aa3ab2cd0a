/*
 * Wind turbine configuration under a turbine root element; it adds an optional interface whose
 * ttyPort is required once the element exists. readConfig deserializes then validates, and
 * super.validate() runs the WTGSServerConfig checks first.
 */
package zallaro.syslab.config.device;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.config.device.common.InterfaceData;

@XmlRootElement(name = "turbine")
public class GaiaWindTurbineConfig extends WTGSServerConfig {
	private static final long serialVersionUID = -1995163753723767868L;

	@XmlElement(name = "interface")
	private InterfaceData interfaceData;

	public static GaiaWindTurbineConfig readConfig(String configFile) {
		GaiaWindTurbineConfig turbineConfig = deserialize(configFile, GaiaWindTurbineConfig.class);
		turbineConfig.validate();

		return turbineConfig;
	}

	/**
	 * Validate configuration
	 */
	@Override
	protected void validate() {
		super.validate();
		if (this.interfaceData != null) {
			validateXmlAttributeNotNull(this.interfaceData.getTTYPort(), "<turbine><interface ttyPort=\"*\">");
		}

	}

	public String getTTYPort() {
		// Null when the interface element is missing.
		return this.interfaceData == null ? null : this.interfaceData.getTTYPort();
	}

}
