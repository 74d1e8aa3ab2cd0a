/*
 * Holds an ordered list of from/to mappings, one for each mapping child element. The list starts
 * empty, and getMappings returns that same list, so changes to it alter this config.
 */
package zallaro.syslab.config.device.load;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class ValuesMappingConfig implements Serializable {

    private static final long serialVersionUID = 8635554080833175101L;

    @XmlElement(name = "mapping")
    private List<MappingConfig> mappings;

    public ValuesMappingConfig() {
        this.mappings = new ArrayList<>();
    }

    public List<MappingConfig> getMappings() {
        return mappings;
    }
}
