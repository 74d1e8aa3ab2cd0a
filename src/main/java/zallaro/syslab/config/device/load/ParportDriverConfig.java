/*
 * Driver configuration bound from a driverConfig element and carrying only a port attribute;
 * AbstractLoadConfig.validate requires that port whenever this driver type is used.
 */
package zallaro.syslab.config.device.load;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="driverConfig")
public class ParportDriverConfig extends AbstractLoadDriverConfig {

    private static final long serialVersionUID = -3811257878111268492L;

    @XmlAttribute
    private String port;

    public ParportDriverConfig() {
        super();
    }

    public String getPort() {
        return this.port;
    }

}
