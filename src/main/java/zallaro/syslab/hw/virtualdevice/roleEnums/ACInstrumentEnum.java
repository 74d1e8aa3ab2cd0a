package zallaro.syslab.hw.virtualdevice.roleEnums;

/**
 * Constants naming the operations of the AC instrument role, one per method.
 */
public enum ACInstrumentEnum {
	/**
	 * Get the host node configuration
	 * Symbolic reference to GetNodeConfiguration
	 */
	getNodeConfiguration,
	/**
	 * Get the active power.
	 * Symbolic reference to GetActivePower
	 */
	getACActivePower,
	/**
	 * Get the reactive power.
	 * Symbolic reference to GetReactivePower.
	 * 
	 */
	getACReactivePower,
	/**
	 * Get the Apparent Power.
	 * Symbolic reference to GetApparentPower.
	 */
	getACApparentPower,
	/**
	 * Get the power factor.
	 * Symbolic reference to GetPowerFactor
	 */
	getACPowerFactor,
	/**
	 * Get the frequency.
	 * Symbolic reference to GetFrequency
	 */
	getACFrequency,
	/**
	 * Get the voltages DELV.
	 */
	getACVoltages,
	/**
	 * Get phase current.
	 * Symbolic reference to GetPhaseCurrent.
	 */
	getPhaseCurrents,
	/**
	 * Get names of instruments of given type
	 * Symbolic reference to GetInstumentNames.
	 */
	getInstrumentNames
	
}
