package zallaro.syslab.config.device;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.config.CommonDeviceConfig;

/**
 * RFID reader server configuration.
 */
@XmlRootElement(name="rfidreader")
public class RFIDReaderServerConfig extends CommonDeviceConfig {

	private static final long serialVersionUID = -8757045577302383067L;
	
	@XmlAttribute
	private String phyPort;
	
	@XmlAttribute
	private Integer udpPort;
	
	public static RFIDReaderServerConfig readConfig(String configFile) {
		
		// Load file
		RFIDReaderServerConfig retval = deserialize(configFile, RFIDReaderServerConfig.class);
		
		// Validate and return
		retval.validate();
		return retval;
	}
	
	@Override
	protected void validate() {
		// Runs the common device checks before the reader-specific attributes.
		super.validate();
		
		// mandatory attributes
		validateXmlAttributeNotNull(name, "<rfidreader name=\"*\">");
		validateXmlAttributeNotNull(phyPort, "<rfidreader phyPort=\"*\">");
		validateXmlAttributeNotNull(udpPort, "<rfidreader udpPort=\"*\">");
	}
	
	/**
	 * Gets the RFID reader name.
	 * @return the RFID reader name.
	 */
	public String getReaderName() {
		return name;
	}
	
	/**
	 * Gets the physical port name on the server host.
	 * @return the physical port name on the server host.
	 */
	public String getPhysicalPort() {
		return phyPort;
	}
	
	/**
	 * Gets the configured UDP port number.
	 * @return the configured UDP port number.
	 */
	public int getNetworkPort() {
		return udpPort;
	}
	
}
