/*
 * Reports the prime mover of a thermal plant: its name, nameplate and health records, then live
 * readings of speed, runtime, coolant, exhaust and oil temperature and oil pressure, each as a
 * CompositeMeasurement. The role only reads values and declares no command or setter.
 */
package zallaro.syslab.hw.virtualdevice.roleInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

public interface ThermalGenerationPlantRole {
    public static final String SUBTYPE_THERMALGENERATIONPLANT = "ThermalGenerationPlant";

    public CommonDeviceConfig getNodeConfiguration();
    
    public String getPrimeMoverName();

    public LNPL getPrimeMoverLogicalNameplateInformation();

    public PNPL getPrimeMoverPhysicalNameplateInformation();

    public HLTH getPrimeMoverHealth();

    public CompositeMeasurement getPrimeMoverRPM();

    public CompositeMeasurement getPrimeMoverRuntime();

    public CompositeMeasurement getCoolantTemperature();

    public CompositeMeasurement getExhaustTemperature();

    public CompositeMeasurement getOilTemperature();

    public CompositeMeasurement getOilPressure();
}
