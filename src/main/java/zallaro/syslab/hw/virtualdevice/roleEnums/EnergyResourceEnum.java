package zallaro.syslab.hw.virtualdevice.roleEnums;

/**
 * Constants naming the operations of an energy resource, covering ratings, measurements and unit
 * start and stop.
 */
public enum EnergyResourceEnum {
	// Symbolic constants for an ActiveEnergyResourceRole
	/**
	 * Get the host node configuration
	 * Symbolic reference to GetNodeConfiguration
	 */
	getNodeConfiguration,
	/**
	 * Get the rated active power.
	 * Symbolic reference to GetRatedP.
	 */
	getRatedP,
	/**
	 * Get the rated reactive power.
	 * Symbolic reference to GetRatedQ.
	 * 
	 */
	getRatedQ,
	/**
	 * Get the rated Apparent Power.
	 * Symbolic reference to GetRatedS.
	 */
	getRatedS,
	/**
	 * Get the rated voltage.
	 */
	getRatedU,
	/**
	 * Get the rated frequency.
	 * Symbolic reference to GetRatedf
	 */
	getRatedf,
	/**
	 * Get the limits for the power factor.
	 */
	getCosPhiLimits,
	/**
	 * Get PMatrix
	 */
	getPMatrix,
	/**
	 * Get the active power.
	 * Symbolic reference to GetActivePower.
	 * @see "PowerResourceRole"
	 */
	getACActivePower,
	/**
	 * Get the reactive power.
	 * Symbolic reference to GetReactivePower
	 */
	getACReactivePower,
	/**
	 * Get the Apparent Power.
	 * Symbolic reference to GetApparentPower
	 */
	getACApparentPower,
	/**
	 * Get the power factor.
	 * Symbolic reference to GetPowerFacfor.
	 * @see "PowerResourceRole"
	 */
	getACPowerFactor,
	/**
	 * Get the frequency.
	 * Symbolic reference to GetFrequency.
	 */
	getACFrequency,
	/**
	 * Get AC voltages.
	 * Symbolic reference to GetACVoltage.
	 */
	getACVoltages,
	/**
	 * Get phase current.
	 * Symbolic reference to GetPhaseCurrent.
	 */
	getPhaseCurrents,
	/**
	 * Whether it is possible to start a generating unit.
	 * Symbolic reference to CanStart.
	 */
	canStart,
	/**
	 * Start a generating unit.
	 * Symbolic reference to StartPrimeMover.
	 */
	startUnit,
	/**
	 * Whether it is possible to stop a generating unit.
	 * Symbolic reference to CanStop.
	 */
	canStop,
	/**
	 * Stop a generating unit.
	 * Symbolic reference to StopPrimeMover.
	 */
	stopUnit,
	/**
	 * Whether it is enabled.
	 * Symbolic reference to enabled.
	 */
	isRunning,
	
	/**
	 * Get time prime mover has been running an Energy
	 * Symbolic reference for getOperationTime  
	 */
	getOperationTime,
}
