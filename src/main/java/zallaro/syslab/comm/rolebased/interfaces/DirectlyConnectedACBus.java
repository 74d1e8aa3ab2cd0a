package zallaro.syslab.comm.rolebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeBoolean;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.DELV;
import zallaro.syslab.model.iec61850.HLTH;
import zallaro.syslab.model.iec61850.LNPL;
import zallaro.syslab.model.iec61850.PNPL;

/**
 * Interface defining an AC busbar. This interface assumes that a single breaker connects the bus to the grid. If there
 * are two busbars that can be connected it is assumed that there is a single breaker connecting those two.
 */
public interface DirectlyConnectedACBus {
	
	/**
	 * Get node configuration information for this device
	 * 
	 * @return generic grid component node configuration information
	 * @throws Exception 
	 */
	public CommonDeviceConfig getNodeConfiguration() throws Exception;
	
	/**
	 * Get the name of the grid breaker used to connect the bus to the grid. This name can be used to fine reference
	 * the grid breaker using an Electrical Interconnection device.
	 *
	 * @return the name as a string
	 * @throws Exception if not available
	 */
	String getGridBreakerName() throws Exception;

	/**
	 * Get the logical nameplate values for the grid breaker seen from the grid side of the breaker.
	 *
	 * @return nameplate as a structure of LNPL type
	 * @throws Exception if not available
	 */
	LNPL getGridBreakerLogicalNameplate() throws Exception;

	/**
	 * Get the physical nameplate values for the grid breaker
	 *
	 * @return nameplate as a structure of PNPL type
	 * @throws Exception if not available
	 */
	PNPL getGridBreakerPhysicalNameplate() throws Exception;

	/**
	 * Get the health structure for the grid breaker
	 *
	 * @return health as a structure of HLTH type
	 * @throws Exception if not available
	 */
	HLTH getGridBreakerHealth() throws Exception;

	/**
	 * Check if the grid breaker appears to be able to be synchronized
	 *
	 * @return true if breaker can be used for synchronization
	 * @throws Exception if signal not available
	 */
	boolean canSynchronize() throws Exception;

	/**
	 * Get the bus frequency in terms of how much the frequency is above of below the nominal frequency
	 *
	 * @return bus frequency [unit: Hz]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getBusFrequency() throws Exception;

	/**
	 * Get the bus angle. How much is the angle above or below the maximum-injection-angle
	 *
	 * @return bus angle [unit: deg]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getBusAngle() throws Exception;

	/**
	 * Get the bus voltage in terms of how much the voltage differs from the nominal voltage. In an ideal world (only one bus and diagonal grid impedance matrix) [Z11 0; 0 Z22; 0 0] this should be the angle of the busbar.
	 *
	 * @return bus voltage structure of DELV type [unit: V]
	 * @throws Exception if signal not available
	 */
	DELV getBusVoltages() throws Exception;

	/**
	 * Get the angular difference between the busbar and the grid. This is useful when trying to synchronize a generator before closing the breaker.
	 *
	 * @return angular difference [unit: deg]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getAngularDifference() throws Exception;

	/**
	 * Get the frequency difference between the busbar and the grid. This is only usable if there is more than one busbar. Otherwise the grid assumes no deviations of the frequency.
	 *
	 * @return frequency difference [unit: Hz]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getFrequencyDifference() throws Exception;

	/**
	 * Get the voltage difference between the busbar and the grid. This is only usable if there is more than one busbar. Otherwise the grid assumes no deviations of the voltage.
	 *
	 * @return voltage difference [unit: V]
	 * @throws Exception if signal not available
	 */
	CompositeMeasurement getVoltageDifference() throws Exception;

	/**
	 * Check if the breaker is closed
	 *
	 * @return true if breaker is closed
	 * @throws Exception if signal not available
	 */
	CompositeBoolean isGridBreakerClosed() throws Exception;

	/**
	 * Indication of whether the bus can be considered synchronized. This should be true when the frequency and angle deviation is within thresholds and possibly when the voltage difference is within a threshold.
	 *
	 * @return true if bus is synchronized
	 * @throws Exception if signal not available
	 */
	CompositeBoolean isSynchronized() throws Exception;

	/**
	 * Open the grid breaker
	 *
	 * @return status indication of the opening action. 0 if OK, 1 if waiting for the next step in a stepwise process, 2 if bus is in island operation and 3 if the issued command was rejected or is irrelevant
	 * @throws Exception if command not available
	 */
	int openGridBreaker() throws Exception;

	/**
	 * Close the grid breaker
	 *
	 * @return status indication of the closing action. 0 if OK, 1 if bus is already closed, 2 if waiting for synchronization, 3 if breaker cannot be closed without synchronization and the issued command was rejected or is irrelevant
	 * @throws Exception if command not available
	 */
	int closeGridBreaker() throws Exception;
}
