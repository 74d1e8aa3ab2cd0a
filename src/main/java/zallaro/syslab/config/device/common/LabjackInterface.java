/*
 * Maps the switchOut and statusIn string attributes and the integer pSetpoint attribute of this
 * interface element.
 */
package zallaro.syslab.config.device.common;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

public class LabjackInterface  implements Serializable {

	private static final long serialVersionUID = 4559500701325367331L;

	@XmlAttribute
	private String switchOut;
	
	@XmlAttribute
	private String statusIn;
	
	@XmlAttribute
	private Integer pSetpoint;
	
	public String getSwitchOut() {
		return switchOut;
	}

	public String getStatusIn() {
		return statusIn;
	}

	/**
	 * pSetpoint is boxed, so unboxing it here throws NullPointerException if the attribute was
	 * omitted.
	 */
	public int getPSetpoint() {
		return pSetpoint;
	}
}
