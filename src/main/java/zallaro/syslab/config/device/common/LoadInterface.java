/*
 * Reads a load's parport name and its rawZero and rawFull integers from XML attributes; the
 * integer getters return the boxed values, so a missing attribute yields null rather than an
 * exception.
 */
package zallaro.syslab.config.device.common;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

public class LoadInterface implements Serializable {

	private static final long serialVersionUID = 1844073105619356731L;
	
	@XmlAttribute 
	private String parport;
	
	@XmlAttribute 
	private Integer rawZero;

	@XmlAttribute 
	private Integer rawFull;

	public String getParport() {
		return parport;
	}
	
	public Integer getRawZero() {
		return rawZero;
	}
	
	public Integer getRawFull() {
		return rawFull;
	}

}
