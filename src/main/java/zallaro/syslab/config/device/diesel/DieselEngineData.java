/*
 * Holds a diesel engine's name, read from an XML attribute during JAXB binding; the name stays
 * null when that attribute is absent.
 */
package zallaro.syslab.config.device.diesel;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;

public class DieselEngineData implements Serializable {

    private static final long serialVersionUID = 5528294997472452908L;

    @XmlAttribute
    private String name;

    public DieselEngineData() {
    }

    // Getters

    public String getName() {
        return name;
    }
}
