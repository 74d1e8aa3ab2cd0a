package zallaro.syslab.hw.virtualdevice.roleInterfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * Role for a battery-like device that reports rated cell voltage, state of charge and cell
 * voltage.
 */
public interface ElectroChemicalDeviceRole {
    /**
     * Subtype tag for this role; must stay identical to the string matched elsewhere.
     */
    public static final String SUBTYPE_ELECTROCHEMICALDEVICE = "ElectroChemicalDevice";

    /**
     * SOC can go above 1, up to 2, so code that assumes a 0 to 1 fraction will misread an oxidized
     * state.
     */
    public CommonDeviceConfig getNodeConfiguration();
    
    /**
     * Get the rated cell voltage of the battery
     * @return the nominal voltage of the cells
     */
    public double getRatedCellVoltage();

    /**
     * Get the present State Of Charge of the battery
     * @return the SOC in the interval 0-2 (0 = depleted, 1 = fully charged, 2 = fully charged&oxidized)
     */
    public CompositeMeasurement getSOC();

    /**
     * Get the present (open clamp) cell voltage
     * @return the cell voltage
     */
    public CompositeMeasurement getCellVoltage();
}
