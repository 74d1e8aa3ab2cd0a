package zallaro.syslab.config.device.substation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Class describing a physical busbar in a switchboard
 */
public class Busbar implements Serializable {
    /**
     * Changing this value makes previously serialized busbars fail to deserialize.
     */
    private static final long serialVersionUID = -728740979748346614L;
    
	/**
	 * The name of the busbar
	 */
	@XmlAttribute
	private String name;
	
    /**
     * Retrieves the name of the busbar
     * @return The name of the busbar.
     */
    public String getName() { return name; }
}
