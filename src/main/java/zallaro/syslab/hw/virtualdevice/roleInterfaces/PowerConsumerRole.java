/*
 * Describes an electrical load: its name, nameplate and health records, and fixed flags for the
 * kind of load.
 */
package zallaro.syslab.hw.virtualdevice.roleInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

public interface PowerConsumerRole {
    public static final String SUBTYPE_POWERCONSUMER = "PowerConsumer";

    public CommonDeviceConfig getNodeConfiguration();
    
    public String getConsumerName();
    
    public LNPL getConsumerLogicalNameplateInformation();

    public PNPL getConsumerPhysicalNameplateInformation();

    public HLTH getConsumerHealth();

    /**
     * The four load kinds are separate booleans, so the interface lets a load report more than one
     * at once.
     */
    public boolean isResistiveLoad();

    public boolean isInductiveLoad();

    public boolean isCapacitiveLoad();

    public boolean isSteppedLoad();
}
