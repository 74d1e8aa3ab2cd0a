/*
 * Configures a server rooted at <gaiaRmiServer>, read from XML with a tty port, a bind host and a
 * bind port. readConfig deserializes the file and then runs validate, which calls the parent's
 * checks before passing name, ttyPort, host and bindPort to the not-null check.
 */
package zallaro.syslab.config.device.deprecated;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.config.CommonDeviceConfig;

@Deprecated
@XmlRootElement(name = "gaiaRmiServer")
public class GaiaServerConfig extends CommonDeviceConfig  {
	
	private static final long serialVersionUID = 6382104100228569719L;

	@XmlAttribute 
	private String ttyPort;

	@XmlAttribute 
	private String host;
	
	/**
	 * Initialized to 1099, which stays in place when the XML omits bindPort.
	 */
	@XmlAttribute 
	private Integer bindPort = 1099;

	public static GaiaServerConfig readConfig(String configFile) {
		
		GaiaServerConfig config = deserialize(configFile, GaiaServerConfig.class);
		
		config.validate();
		
		return config;
	}
	
	protected void validate() {
		
		super.validate();
		
		validateXmlAttributeNotNull(name, "<gaiaRmiServer name=\"*\">");
		validateXmlAttributeNotNull(ttyPort, "<gaiaRmiServer ttyPort=\"*\">");
		validateXmlAttributeNotNull(host, "<gaiaRmiServer host=\"*\">");
		validateXmlAttributeNotNull(bindPort, "<gaiaRmiServer bindPort=\"*\">");
	}
	
	/**
	 * Simulation mode is taken from the parent's hasSimulatedData.
	 */
	public boolean isSimulate() {
		return hasSimulatedData();
	}
	
	public String getTTYPort() {
		return ttyPort;
	}
	
	public String getBindHost() {
		return host;
	}
	
	public int getBindPort() {
		return bindPort;
	}
}
