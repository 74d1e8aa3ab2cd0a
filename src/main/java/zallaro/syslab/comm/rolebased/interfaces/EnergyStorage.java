package zallaro.syslab.comm.rolebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * Interface defining an energy storage unit connected to the grid.
 */
public interface EnergyStorage {
	
	/**
	 *
	 * Get node configuration information for this device
	 * 
	 * @return energy storage node configuration information
	 * @throws Exception 
	 */
	CommonDeviceConfig getNodeConfiguration() throws Exception;

	/**
	 * Returns rated energy capacity [unit: kWh]
	 *
	 * @return apparent energy capacity [unit: kWh]
	 * @throws Exception if not available
	 */
	double getRatedCapacity() throws Exception;

	/**
	 * Current stored energy [unit: kWh]
	 *
	 * @return stored energy [unit: Hours at nominal power]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getStoredEnergy() throws Exception;

	/**
	 * Returns true if its possible to start charging
	 *
	 * @return true if charging is possible
	 * @throws Exception if signal not available
	 */
	CompositeBoolean isChargePossible() throws Exception;

	/**
	 * Returns true if the device is charging
	 *
	 * @return true if charging is active
	 * @throws Exception if signal not available
	 */
	CompositeBoolean isCharging() throws Exception;

       /**
         * Returns true if the device is able to start discharging
         *
         * @return true if discharging is possible
         * @throws Exception if signal not available
         */
	CompositeBoolean isDischargePossible() throws Exception;

	/**
	 * Returns true if the device is discharging
	 *
	 * @return true if discharging is active
	 * @throws Exception if signal not available
	 */
	CompositeBoolean isDischarging() throws Exception;
}
