/*
 * Carries the single name attribute of a synchronous generator element, with a getter and no
 * checks.
 */
package zallaro.syslab.config.device.common;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

public class SynchronousGeneratorData implements Serializable {

	private static final long serialVersionUID = -3049821160726317956L;
	
	@XmlAttribute 
	private String name;
	
	public String getName() {
		return name;
	}
}
