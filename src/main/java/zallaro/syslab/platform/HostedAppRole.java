package zallaro.syslab.platform;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One role of a role-based RMI interface, as given in the platform configuration:
 * {@code <role name="..." serverClass="..."/>}. The server class is instantiated once per virtual device.
 */
@XmlRootElement(name = "role")
public class HostedAppRole
{
	private String name;
	private String serverClass;

	public String getName() { return name; }
	/**
	 * Binds name as an XML attribute, not a child element. If the attribute is absent, the field
	 * stays null.
	 */
	@XmlAttribute
	public void setName(String name) { this.name = name; }

	public String getServerClass() { return serverClass; }
	/**
	 * Binds serverClass as an attribute. If it is absent, the field stays null.
	 */
	@XmlAttribute
	public void setServerClass(String serverClass) { this.serverClass = serverClass; }
}
