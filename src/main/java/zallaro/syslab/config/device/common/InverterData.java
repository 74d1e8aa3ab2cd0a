/*
 * Holds an inverter's identifying attributes from XML: name, manufacturer, type, serial number,
 * location and IP address. All are strings with no checks here, so each getter may return null
 * when its attribute is missing.
 */
package zallaro.syslab.config.device.common;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

public class InverterData implements  Serializable {

	private static final long serialVersionUID = -2428448055221803136L;
	
	@XmlAttribute 
	private String name;
	
	@XmlAttribute 
	private String manufacturer;
	
	@XmlAttribute 
	private String type;
	
	@XmlAttribute 
	private String serial;
	
	@XmlAttribute 
	private String location;
	
	@XmlAttribute 
	private String ipAddress;
	
	public String getName() {
		return name;
	}
	
	public String getManufacturer() {
		return manufacturer;
	}
	
	public String getType() {
		return type;
	}
	
	public String getSerial() {
		return serial;
	}
	
	public String getLocation() {
		return location;
	}
	
	public String getIpAddress() {
		return ipAddress;
	}
	
}
