/*
 * Describes a device's communication interface as read from XML: type, tty port, IP address and
 * analog output port as attributes, plus repeated output elements bound to OutputConfig objects.
 */
package zallaro.syslab.config.device.common;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class InterfaceData implements Serializable {

	private static final long serialVersionUID = 4559500701325367331L;

	@XmlAttribute 
	private String type;
	
	@XmlAttribute 
	private String ttyPort;
	
	@XmlAttribute 
	private String ipAddress;
	
	@XmlAttribute 
	private String aoPort;
	
	@XmlElement(name = "output")
	private List<OutputConfig> outputs;
	
	public String getType() {
		return type;
	}

	public String getTTYPort() {
		return ttyPort;
	}

	public String getIPAddress() {
		return ipAddress;
	}

	public String getAoPort() {
		return aoPort;
	}

	/**
	 * The field has no initializer, so this stays null unless output elements were bound.
	 */
	public List<OutputConfig> getOutputs() {
		return outputs;
	}
}
