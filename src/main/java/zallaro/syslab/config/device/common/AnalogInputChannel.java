/*
 * Holds one analog input channel read from XML attributes: a name, an integer index, and a factor
 * and offset pair.
 */
package zallaro.syslab.config.device.common;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

public class AnalogInputChannel implements Serializable {

	private static final long serialVersionUID = -3640774458746580917L;
	
	@XmlAttribute 
	private String name;
	
	@XmlAttribute
	private Integer index;
	
	@XmlAttribute 
	private Double factor;
	
	@XmlAttribute 
	private Double offset;

	public String getChannelName() {
		return name;
	}

	/**
	 * index, factor and offset are boxed fields, so these getters unbox them and throw
	 * NullPointerException when the attribute was absent.
	 */
	public int getChannelIndex() {
		return index;
	}

	public double getChannelFactor() {
		return factor;
	}

	public double getChannelOffset() {
		return offset;
	}
}
