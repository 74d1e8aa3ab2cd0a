/*
 * Reads an SMA PV server configuration. On top of the SolarServerConfig checks, it requires each
 * inverter to have an SMA interface with a tty port.
 */
package zallaro.syslab.config.device;

import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.config.device.solar.SMACommInterfaceData;
import zallaro.syslab.config.device.solar.SolarInverterData;

/**
 * SMA solar server configuration.
 */
@XmlRootElement(name="pv")
public class SMASolarConfig extends SolarServerConfig {

	private static final long serialVersionUID = 3604381456698363292L;

	public static SMASolarConfig readConfig(String configFile) {

		// Load file
		SMASolarConfig retval = deserialize(configFile, SMASolarConfig.class, SMACommInterfaceData.class);
		
		// Validate and return
		retval.validate();
		return retval;
	}

	@Override
	protected void validate() {
		super.validate();
		// inverters
		validateXmlElementCollectionNotEmpty(inverters.toArray(), "<pv><inverter>");
		for (SolarInverterData inverter : inverters) {
			validateXmlElementNotNull(inverter.getCommInterface(), "<pv><inverter><interface>");
			validateXmlAttributeNotNull(((SMACommInterfaceData)inverter.getCommInterface()).getTTYPort(),
					"<pv><inverter><interface ttyPort=\"*\">");
		}
	}
}
