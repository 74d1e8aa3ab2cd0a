/*
 * Concrete genset configuration bound to a genset root element; it adds an optional interface
 * element holding a TTY port to the diesel fields. readConfig deserializes a file and runs
 * validate before handing the object back.
 */
package zallaro.syslab.config.device;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.config.device.common.InterfaceData;

@XmlRootElement(name = "genset")
public class DeifDieselGensetConfig extends DieselServerConfig {
	private static final long serialVersionUID = -4577812848190273994L;

	@XmlElement(name = "interface")
	private InterfaceData interfaceData;

	public static DeifDieselGensetConfig readConfig(String configFile) {
		DeifDieselGensetConfig gensetConfig = deserialize(configFile, DeifDieselGensetConfig.class);
		gensetConfig.validate();

		return gensetConfig;
	}

	/**
	 * Validate configuration
	 */
	@Override
	protected void validate() {
		super.validate();
		// The interface element is optional; only when it is present must it name a ttyPort.
		if (interfaceData != null) {
			validateXmlAttributeNotNull(interfaceData.getTTYPort(), "<genset><interface ttyPort=\"*\">");
		}
	}

	public String getTTYPort() {
		// Null when no interface element was given.
		return interfaceData == null ? null : interfaceData.getTTYPort();
	}
}
