/*
 * Communication settings for a PowerLynx interface, bound from an interface element: a TTY port
 * plus bus network, subnet and node numbers.
 */
package zallaro.syslab.config.device.solar;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="interface")
public class PowerLynxCommInterfaceData extends SolarCommInterfaceData {

    private static final long serialVersionUID = -5153128502627463524L;

    @XmlAttribute
    private String ttyPort;

    @XmlAttribute
    private Integer busNetwork;

    @XmlAttribute
    private Integer busSubnet;

    @XmlAttribute
    private Integer busNode;

    public PowerLynxCommInterfaceData() {
        super();
    }

    public String getTTYPort() {
        return this.ttyPort;
    }

    /**
     * The bus IDs are unboxed, so calling a getter whose attribute was missing throws a
     * NullPointerException.
     */
    public int getNetworkID() {
        return this.busNetwork;
    }

    public int getSubnetID() {
        return this.busSubnet;
    }

    public int getNodeID() {
        return this.busNode;
    }

}
