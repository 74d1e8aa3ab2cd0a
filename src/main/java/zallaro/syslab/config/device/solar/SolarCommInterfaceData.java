/*
 * Serializable base type for a solar inverter's communication interface data.
 */
package zallaro.syslab.config.device.solar;

import java.io.Serializable;

public abstract class SolarCommInterfaceData implements Serializable {

    private static final long serialVersionUID = 6479354385641566290L;

    public SolarCommInterfaceData() {
    }
}
