/*
 * Reads a PowerLynx PV server configuration. On top of the checks in SolarServerConfig, it
 * requires every inverter to carry a PowerLynx interface with a tty port and bus network, subnet
 * and node IDs.
 */
package zallaro.syslab.config.device;

import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.config.device.solar.PowerLynxCommInterfaceData;
import zallaro.syslab.config.device.solar.SolarInverterData;

/**
 * PowerLynx solar server configuration.
 */
@XmlRootElement(name="pv")
public class PowerLynxSolarConfig extends SolarServerConfig {
	
	private static final long serialVersionUID = -2121895819638481449L;

	public static PowerLynxSolarConfig readConfig(String configFile) {
		
		// Load file
		PowerLynxSolarConfig retval = deserialize(configFile, PowerLynxSolarConfig.class, PowerLynxCommInterfaceData.class);
		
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
			// The null check comes before the casts that dereference the interface.
			validateXmlElementNotNull(inverter.getCommInterface(), "<pv><inverter><interface>");
			validateXmlAttributeNotNull(((PowerLynxCommInterfaceData)inverter.getCommInterface()).getTTYPort(),
					"<pv><inverter><interface ttyPort=\"*\">");
			validateXmlAttributeNotNull(((PowerLynxCommInterfaceData)inverter.getCommInterface()).getNetworkID(),
					"<pv><inverter><interface busNetwork=\"*\">");
			validateXmlAttributeNotNull(((PowerLynxCommInterfaceData)inverter.getCommInterface()).getSubnetID(),
					"<pv><inverter><interface busSubnet=\"*\">");
			validateXmlAttributeNotNull(((PowerLynxCommInterfaceData)inverter.getCommInterface()).getNodeID(),
					"<pv><inverter><interface busNode=\"*\">");
		}
	}
	
}
