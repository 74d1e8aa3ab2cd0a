/*
 * Load configuration bound from a root load element that adds rated, raw minimum and raw maximum
 * power attributes. readConfig deserializes a file into this class and runs the full validate
 * chain before returning it.
 */
package zallaro.syslab.config.device.load;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "load")
public class SolidStateDumploadConfig extends AbstractLoadConfig {

    private static final long serialVersionUID = 4694372256847632370L;

    @XmlAttribute
    private Double ratedP;

    @XmlAttribute
    private Double rawMinP;

    @XmlAttribute
    private Double rawMaxP;

    public SolidStateDumploadConfig() {
        super();
    }

    /**
     * Validation runs before the config is returned, so callers receive an object whose inherited
     * and local checks have already been applied.
     */
    public static SolidStateDumploadConfig readConfig(String configFile) {

        SolidStateDumploadConfig config = deserialize(configFile, SolidStateDumploadConfig.class);
        config.validate();
        return config;
    }

    @Override
    protected void validate() {
        super.validate();

        validateXmlAttributeNotNull(this.ratedP, "<load ratedP=\"*\">");
        validateXmlAttributeNotNull(this.rawMinP, "<load rawMinP=\"*\">");
        validateXmlAttributeNotNull(this.rawMaxP, "<load rawMaxP=\"*\">");
    }

    /**
     * These getters unbox the Double fields, so they depend on validate having required all three
     * attributes.
     */
    public double getRawMinP() {
        return this.rawMinP;
    }

    public double getRawMaxP() {
        return this.rawMaxP;
    }

    public double getRatedP() {
        return this.ratedP;
    }
}
