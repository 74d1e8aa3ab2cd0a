/*
 * Communication settings for an SMA interface, bound from an interface element and holding only a
 * TTY port.
 */
package zallaro.syslab.config.device.solar;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="interface")
public class SMACommInterfaceData extends SolarCommInterfaceData {

    private static final long serialVersionUID = 1089230736237574495L;

    @XmlAttribute
    private String ttyPort;

    public SMACommInterfaceData() {
        super();
    }

    public String getTTYPort() {
        return this.ttyPort;
    }

}
