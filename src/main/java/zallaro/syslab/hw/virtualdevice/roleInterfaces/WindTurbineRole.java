/*
 * Exposes a wind turbine rotor for reading only. It gives the rotor's name, nameplate and health
 * records, the turbine state as a WindTurbineState, and live rotor speed, yaw angle and cable
 * windup as CompositeMeasurement values. It declares no command.
 */
package zallaro.syslab.hw.virtualdevice.roleInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.WindTurbineState;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

public interface WindTurbineRole {
    public static final String SUBTYPE_WINDTURBINE = "WindTurbine";

    public CommonDeviceConfig getNodeConfiguration();
    
    public String getRotorName();
    
    public LNPL getRotorLogicalNameplateInformation();

    public PNPL getRotorPhysicalNameplateInformation();

    public HLTH getRotorHealth();

    public WindTurbineState getTurbineStatus();

    public CompositeMeasurement getRotorRPM();

    public CompositeMeasurement getYawAngle();

    public CompositeMeasurement getCableWindup();
}
