/*
 * Describes one output element of an interface: the parameter it drives, a channel number, and
 * four range bounds read as rngLow, rngHigh, rngMin and rngMax.
 */
package zallaro.syslab.config.device.common;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

public class OutputConfig implements Serializable {

	private static final long serialVersionUID = -2252545626913216864L;

	@XmlAttribute 
	private String param;
	
	@XmlAttribute 
	private Integer channel;
	
	@XmlAttribute 
	private Integer rngLow;
	
	@XmlAttribute 
	private Integer rngHigh;
	
	@XmlAttribute 
	private Integer rngMin;
	
	@XmlAttribute 
	private Integer rngMax;

	public String getParam() {
		return param;
	}

	/**
	 * Each int getter unboxes an Integer field and throws NullPointerException if its attribute
	 * was absent.
	 */
	public int getChannel() {
		return channel;
	}

	public int getRangeLow() {
		return rngLow;
	}

	public int getRangeHigh() {
		return rngHigh;
	}

	public int getRangeMin() {
		return rngMin;
	}

	public int getRangeMax() {
		return rngMax;
	}
	
}
