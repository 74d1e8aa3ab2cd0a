/*
 * Binds an analog input card, named by the card attribute, to the channel elements nested under
 * it; both fields are public and the getters return them as they are.
 */
package zallaro.syslab.config.device.common;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class AnalogInputInterface implements Serializable {

	private static final long serialVersionUID = -6299190308882794857L;

	@XmlAttribute
	public String card;

	@XmlElement(name = "channel")
	public List<AnalogInputChannel> channels;
	
	public String getCard() {
		return card;
	}
	
	public List<AnalogInputChannel> getChannels() {
		return channels;
	}

}
