/*
 * Describes a generator: its name, nameplate and health records, fixed limits such as minimum load
 * and ramp rates, capability flags, and live readiness and speed.
 */
package zallaro.syslab.hw.virtualdevice.roleInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

public interface PowerGeneratorRole {
    public static final String SUBTYPE_POWERGENERATOR = "PowerGenerator";

    public CommonDeviceConfig getNodeConfiguration();
    
    public String getGeneratorName();
    
    public LNPL getGeneratorLogicalNameplateInformation();

    public PNPL getGeneratorPhysicalNameplateInformation();

    public HLTH getGeneratorHealth();

    public double getMinimumLoad();

    /**
     * This is a fixed capability flag, while isReadyToBlackstart returns a CompositeBoolean for
     * the present state.
     */
    public boolean isBlackstartCapable();

    public boolean isRotatingMachinery();

    public double getMaxUpRampRate();

    public double getMaxDownRampRate();

    public CompositeBoolean isReadyToBlackstart();

    public CompositeMeasurement getGeneratorRPM();    
}
