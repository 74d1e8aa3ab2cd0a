/*
 * Serializable pair of from and to values, read as XML attributes; either one stays null when its
 * attribute is missing, and the getters return it unchanged.
 */
package zallaro.syslab.config.device.load;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

public class MappingConfig implements Serializable {

    private static final long serialVersionUID = -8886256039366377476L;

    @XmlAttribute
    private Double from;

    @XmlAttribute
    private Double to;

    public MappingConfig() {
    }

    public Double getFrom() {
        return this.from;
    }

    public Double getTo() {
        return this.to;
    }
}
