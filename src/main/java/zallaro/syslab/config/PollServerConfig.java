/*
 * Maps a pollserver element: its type and simulate attributes plus one child element resolved by
 * element reference to CommonDeviceConfig or a subclass.
 */
package zallaro.syslab.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;

public class PollServerConfig implements Serializable
{
	private static final long serialVersionUID = 6586927281898038641L;

	@XmlAttribute
	private String type;

	@XmlAttribute
	private Boolean simulate;

	@XmlElementRef
	private CommonDeviceConfig commonDevice;

	public String getType() {
		return this.type;
	}

	/**
	 * Unboxes the simulate attribute for the caller.
	 */
	public boolean getSimulate() {
		return this.simulate;
	}

	public CommonDeviceConfig getCommonDevice() {
		return this.commonDevice;
	}
}
