package zallaro.syslab.hw.virtualdevice.roleEnums;

/**
 * Constants naming the prime mover operations of a thermal generation plant.
 */
public enum ThermalGenerationPlantEnum {
	// Symbolic constants for a generator role
	/**
	 * Get the host node configuration
	 * Symbolic reference to GetNodeConfiguration
	 */
	getNodeConfiguration,
	/**
	 * Get the logical and verbose name for the prime mover.
	 * Symbolic reference to GetPrimeMoverName.
	 */
	getPrimeMoverName,
	/**
	 * Get the IEC61850 Logical Nameplate information.
	 * Symbolic reference to GetLogicalNameplateInformation.
	 */
	getPrimeMoverLogicalNameplateInformation,
	/**
	 * Get the IEC61850 Physical Nameplate information.
	 * Symbolic reference to GetPhysicalNameplateInformation.
	 */
	getPrimeMoverPhysicalNameplateInformation,
	/**
	 * Get the IEC61850 PrimeMover Health (ENS HealthDescription).
	 * Symbolic reference to GetPrimeMoverHealth 
	 */
	getPrimeMoverHealth,
	/**
	 * Get the angular speed of the prime mover in RPM
	 * Symbolic reference to GetPrimeMoverRPM().
	 */
	getPrimeMoverRPM,
	/**
	 * Get time prime mover has been running
	 * Symbolic reference for getPrimeMoverRuntime  
	 */
	getPrimeMoverRuntime,
	/**
	 * Get coolant temperature of the engine block, in degrees
	 * TODO Convert to .95 quantile?
	 * Symbolic reference to GetCoolantTemperature
	 */
	getCoolantTemperature,
	/**
	 * Get exhaust gas temperature in degrees
	 * TODO Convert to .95 quantile?
	 * Symbolic reference to GetExhaustTemperature
	 */
	getExhaustTemperature,
	/**
	 * Get lubrication oil temperature degrees
	 * TODO Convert to .95 quantile?
	 * Symbolic reference to GetOilTemperature
	 */
	getOilTemperature,
	/**
	 * The only engine reading with no unit stated.
	 */
	getOilPressure
}
