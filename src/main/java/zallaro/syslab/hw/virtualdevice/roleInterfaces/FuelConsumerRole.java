/*
 * Exposes the fuel system of a device: its name, nameplate and health records, tank capacity and
 * fuel cost as plain doubles, and the present fuel level as a CompositeMeasurement.
 */
package zallaro.syslab.hw.virtualdevice.roleInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

public interface FuelConsumerRole {
    public static final String SUBTYPE_FUELCONSUMER = "FuelConsumer";

    public CommonDeviceConfig getNodeConfiguration();
    
    public String getFuelSystemName();

    public LNPL getFuelSystemLogicalNameplate();

    public PNPL getFuelSystemPhysicalNameplate();

    public HLTH getFuelSystemHealth();

    public double getFuelTankCapacity();

    public CompositeMeasurement getFuelLevel();

    public double getFuelCost();
}
