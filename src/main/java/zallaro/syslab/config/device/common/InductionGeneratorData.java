/*
 * Carries the single name attribute of an induction generator element, with a getter and no
 * checks.
 */
package zallaro.syslab.config.device.common;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

public class InductionGeneratorData implements Serializable {

	private static final long serialVersionUID = 4493335034088888085L;
	
	@XmlAttribute 
	private String name;
	
	public String getName() {
		return name;
	}
}
