/*
 * Configures a battery server with one optional <interface> element giving an interface type and
 * an IP address. readConfig deserializes and then validates, with no reference-mapping step.
 */
package zallaro.syslab.config.device;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.config.device.common.InterfaceData;

@XmlRootElement(name = "battery")
public class VRBVanadiumBatteryConfig extends BatteryServerConfig
{
	/**
	 * Auto generated serialVersionUID
	 */
	private static final long serialVersionUID = 71459341559953555L;

	@XmlElement(name = "interface")
	private InterfaceData interfaceData;

	public static VRBVanadiumBatteryConfig readConfig( String configFile )
	{
		VRBVanadiumBatteryConfig config = deserialize(configFile, VRBVanadiumBatteryConfig.class);
		config.validate();
		return config;
	}

	@Override
	protected void validate()
	{
		super.validate();
		// The interface is optional, but when it is present both type and ipAddress are required.
		if (interfaceData != null)
		{
			// ///////////////////////////////////////////////////////////////
			// Validate the <interface> attributes
			// ///////////////////////////////////////////////////////////////
			validateXmlAttributeNotNull(interfaceData.getType(), "<battery><interface type=\"*\">");
			validateXmlAttributeNotNull(interfaceData.getIPAddress(), "<battery><interface ipAddress=\"*\">");
		}
	}

	public String getInterfaceType()
	{
		// Returns null when no <interface> element was given instead of failing on the missing
		// object; getIPAddress follows the same rule.
		return interfaceData == null ? null : interfaceData.getType();
	}

	public String getIPAddress()
	{
		return interfaceData == null ? null : interfaceData.getIPAddress();
	}
}
