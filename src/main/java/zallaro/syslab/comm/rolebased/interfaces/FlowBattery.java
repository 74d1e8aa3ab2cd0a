package zallaro.syslab.comm.rolebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.devices.FlowBatteryPumpState;
import zallaro.syslab.model.devices.FlowBatteryState;

/**
 * Interface defining a flow battery with electrolytes separated in two tanks (one for each side). Pumps, temperature
 * regulation and valves are controlled by the user. Remaining useful capacity is calculated from the electrolytes.
 * State of Charge or Voltage can be retrieved but this does not indicate how much energy the battery system contains
 * but rather a medium estimate (not an accumulated estimate).
 */
public interface FlowBattery {
	
	/**
	 * Get node configuration information for this device
	 * 
	 * @return flowbattery node configuration information
	 * @throws Exception 
	 */
	CommonDeviceConfig getNodeConfiguration() throws Exception;

    /**
     * Measured temperature of the ineverter [unit: deg C]
     *
     * @return the temperature as a composite measurement
     * @throws Exception if signal not available
     */
	CompositeMeasurement getIndoorTemperature() throws Exception; 
	
 
	/**
	 * Measured temperature in the positive electrolyte [unit: deg C]
	 *
	 * @return the temperature as a composite measurement
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getPosTankTemperature() throws Exception;

	/**
	 * Measured temperature in the negative electrolyte [unit: deg C]
	 *
	 * @return the temperature as a composite measurement
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getNegTankTemperature() throws Exception;

	/**
	 * State of the pumps controlled using the bit-wise format;bit 0: neg
	 * flow ; bit 1: pos flow ; bit 2: neg receiving; bit 3: pos receiving.
	 *
	 * @return flow battery pump state
	 * @throws Exception if not available
	 */
	FlowBatteryPumpState getPumpState() throws Exception;

        /**
         * Possible operating states that can be set as conditions for state transitions.
         *
         * @return flow battery states
         * @throws Exception if not available
         */
	FlowBatteryState[] getPossibleOperatingStates() throws Exception;

	/**
	 * Operating state
	 *
	 * @return flow battery state
	 * @throws Exception if not available
	 */
	FlowBatteryState getOperatingState() throws Exception;

	/**
	 * Positive valve is open
	 *
	 * @return true if valve is open
	 * @throws Exception if not available
	 */
	CompositeBoolean isPosTankValveOpen() throws Exception;

	/**
	 * Negative valve is open
	 *
	 * @return true if valve is open
	 * @throws Exception if not available
	 */
	CompositeBoolean isNegTankValveOpen() throws Exception;

	/**
	 * Remaining time before a flooding of electrolytes is finalized [unit: Seconds]
	 *
	 * @return remaining time before a flooding of electrolytes [unit: Seconds]
	 * @throws Exception if not available
	 */
	CompositeMeasurement getRemainingFloodTime() throws Exception;

	/**
	 * Remaining time before a draining of electrolytes is finalized [unit: Seconds]
	 *
	 * @return remaining time before a draining of electrolytes [unit: Seconds]
	 * @throws Exception if not available
	 */
	CompositeMeasurement getRemainingDrainTime() throws Exception;
}
