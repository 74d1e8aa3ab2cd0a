/*
 * Holds one script element of the price server: a file name plus monetary and energy unit labels,
 * all string attributes with no checks of their own; PriceServerConfig checks them in its
 * validate.
 */
package zallaro.syslab.config.device.deprecated;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

@Deprecated
public class PriceScriptConfig implements Serializable {
	
	private static final long serialVersionUID = 9033299160989670535L;

	@XmlAttribute 
	private String file;
	
	@XmlAttribute 
	private String monetaryUnit;
	
	@XmlAttribute 
	private String energyUnit;

	public String getFileName() {
		return file;
	}
	
	public String getEnergyUnit() {
		return energyUnit;
	}
	
	public String getMonetaryUnit() {
		return monetaryUnit;
	}

}
