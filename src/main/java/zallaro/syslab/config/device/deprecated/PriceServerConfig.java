/*
 * Configures a price server rooted at <priceRmiServer>, read from XML with bind host and port, an
 * update interval and a list of script elements. readConfig deserializes and then validates;
 * validate checks the server attributes and the script list against an expected size of 1, and the
 * script getters all read that first element.
 */
package zallaro.syslab.config.device.deprecated;

import java.util.Vector;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import zallaro.syslab.config.CommonDeviceConfig;

@Deprecated
@XmlRootElement(name = "priceRmiServer")
public class PriceServerConfig extends CommonDeviceConfig  {

	private static final long serialVersionUID = -143563651077281489L;

	@XmlAttribute 
	private Integer bindPort = 1099;
	
	@XmlAttribute 
	private String host;
	
	/**
	 * Initialized to 5.0, which stays when the XML omits updateInterval.
	 */
	@XmlAttribute 
	private Double updateInterval = 5.0;
	
	@XmlElement(name = "script")
	private Vector<PriceScriptConfig> scripts = new Vector<PriceScriptConfig>();

	public static PriceServerConfig readConfig(String configFile) {
		
		PriceServerConfig config = deserialize(configFile, PriceServerConfig.class);
		
		config.validate();
		
		return config;
	}
	
	protected void validate() {
		
		super.validate();
		
		validateXmlAttributeNotNull(name, "<priceRmiServer name=\"*\">");
		validateXmlAttributeNotNull(bindPort, "<priceRmiServer bindPort=\"*\">");
		validateXmlAttributeNotNull(host, "<priceRmiServer host=\"*\">");
		validateXmlAttributeNotNull(updateInterval, "<priceRmiServer updateInterval=\"*\">");
		// The script list is checked for being present and for size 1, since the getters below
		// read only element 0.
		validateXmlElementCollectionNotEmpty(scripts.toArray(), "<priceRmiServer><script>");
		validateXmlElementCollectionSizeEquals(scripts.toArray(), 1, "<priceRmiServer><script>");
		
		for (PriceScriptConfig script : scripts) {
			validateXmlAttributeNotNull(script.getFileName(), "<priceRmiServer><script file=\"*\">");
			validateXmlAttributeNotNull(script.getEnergyUnit(), "<priceRmiServer><script energyUnit=\"*\">");
			validateXmlAttributeNotNull(script.getMonetaryUnit(), "<priceRmiServer><script monetaryUnit=\"*\">");
		}
	}
	
	public boolean isSimulate() {
		return hasSimulatedData();
	}

	public int getBindPort() {
		return bindPort;
	}

	public String getBindHost() {
		return host;
	}

	public double getUpdateInterval() {
		return updateInterval;
	}

	/**
	 * Reads the first script; with no script, elementAt(0) throws ArrayIndexOutOfBoundsException,
	 * so these getters depend on validate having run through readConfig.
	 */
	public String getFilename() {
		return scripts.elementAt(0).getFileName();
	}

	public String getMonetaryUnit() {
		return scripts.elementAt(0).getMonetaryUnit();
	}

	public String getEnergyUnit() {
		return scripts.elementAt(0).getEnergyUnit();
	}
	
}
