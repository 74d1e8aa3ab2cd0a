/*
 * Maps a tag element to its name attribute, which deserialize requires on every tag.
 */
package zallaro.syslab.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

public class TagConfig implements Serializable
{
	private static final long serialVersionUID = 3153930935226503712L;
	@XmlAttribute
	private String name;

	public String getName() {
		return this.name;
	}
}
