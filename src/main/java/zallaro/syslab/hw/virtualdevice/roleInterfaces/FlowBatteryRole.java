/*
 * Reports the state of a flow battery: indoor and tank temperatures, pump state, the open or
 * closed state of each tank valve, and remaining flood and drain times. It only reads values and
 * declares no command.
 */
package zallaro.syslab.hw.virtualdevice.roleInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.FlowBatteryPumpState;
import zallaro.syslab.model.devices.FlowBatteryState;

public interface FlowBatteryRole {
    public static final String SUBTYPE_FLOWBATTERY = "FlowBattery";

    public CommonDeviceConfig getNodeConfiguration();
    
    public CompositeMeasurement getIndoorTemperature();

    public CompositeMeasurement getPosTankTemperature();

    public CompositeMeasurement getNegTankTemperature();

    public FlowBatteryPumpState getPumpState();

    /**
     * Lists the states the unit may take, while getOperatingState gives the one in force now.
     */
    public FlowBatteryState[] getPossibleOperatingStates();

    public FlowBatteryState getOperatingState();

    public CompositeBoolean isPosTankValveOpen();

    public CompositeBoolean isNegTankValveOpen();

    public CompositeMeasurement getRemainingFloodTime();

    public CompositeMeasurement getRemainingDrainTime();
}
