/*
 * Maps the device root element: a name attribute plus repeated tag and pollserver child elements,
 * read by CommonDeviceConfig.deserialize.
 */
package zallaro.syslab.config;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "device")
public class DeviceConfig implements Serializable
{
	private static final long serialVersionUID = 3907665689456886140L;
	
	@XmlAttribute
	private String name;

	@XmlElement(name = "tag")
	private List<TagConfig> tags;

	/**
	 * Null when no pollserver elements exist; deserialize reports that case.
	 */
	@XmlElement(name = "pollserver")
	private List<PollServerConfig> pollServers;

	public String getName() {
		return this.name;
	}

	public List<TagConfig> getTags() {
		return this.tags;
	}

	public List<PollServerConfig> getPollServers() {
		return this.pollServers;
	}
}
