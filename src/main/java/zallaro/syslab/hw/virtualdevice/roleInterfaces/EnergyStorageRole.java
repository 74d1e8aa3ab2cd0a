package zallaro.syslab.hw.virtualdevice.roleInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * Role for energy storage that reports stored energy and its charge and discharge state.
 */
public interface EnergyStorageRole {
    /**
     * Subtype tag for this role; must stay identical to the string matched elsewhere.
     */
    public static final String SUBTYPE_ENERGYSTORAGE = "EnergyStorage";
    
    public CommonDeviceConfig getNodeConfiguration();
    
    /**
     * The rated capacity is a fixed double, while the stored energy is a live
     * CompositeMeasurement.
     */
    public double getRatedCapacity();

    /**
     * Get the present amount of stored energy
     * @return the present stored amount of energy
     */
    public CompositeMeasurement getStoredEnergy();

    /**
     * Check if charging is possible. May not be possible due to eg. a full battery.
     * @return true if charging is possible, otherwise false
     */
    public CompositeBoolean isChargePossible();

    /**
     * Check if the storage is charging.
     * @return true if the storage is consuming energy to increase stored amount, otherwise false
     */
    public CompositeBoolean isCharging();

    /**
     * Check if discharging is possible. May not be possible due to eg. an empty battery.
     * @return true if discharging is possible, otherwise false
     */
    public CompositeBoolean isDischargePossible();

    /**
     * Check if the storage is discharging.
     * @return true if the storage is giving energy and thus decreasing stored amount, otherwise false
     */
    public CompositeBoolean isDischarging();

}
