/*
 * Covers an inverter that links a DC bus to the grid: its name, nameplate and health records, live
 * DC voltage, power and runtime, state checks for the DC breaker and the inverter, and commands to
 * close or open that breaker and to start or stop the inverter.
 */
package zallaro.syslab.hw.virtualdevice.roleInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

public interface InverterConnectedDCBusRole {
    public static final String SUBTYPE_INVERTERCONNECTEDDCBUS = "InverterConnectedDCBus";
    
    public CommonDeviceConfig getNodeConfiguration();

    public String getInverterName();

    public LNPL getInverterLogicalNameplate();

    public PNPL getInverterPhysicalNameplate();

    public HLTH getInverterHealth();

    public CompositeMeasurement getDCBusVoltage();

    public CompositeMeasurement getDCBusPower();

    public CompositeMeasurement getInverterRuntime();

    public CompositeBoolean isDCBreakerClosed();

    public CompositeBoolean canDCBreakerClose();

    public CompositeBoolean isInverterRunning();

    public CompositeBoolean isInverterReady();

    /**
     * Each command returns an int, not void, so the caller gets a numeric result; reading the
     * state checks before and after shows its effect.
     */
    public int closeDCBreaker();

    public int openDCBreaker();

    public int startInverter();

    public int stopInverter();
}
