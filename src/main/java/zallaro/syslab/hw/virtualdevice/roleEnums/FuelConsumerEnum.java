package zallaro.syslab.hw.virtualdevice.roleEnums;

/**
 * Constants naming the operations of the fuel consumer role; tank capacity and level are in cubic
 * metres.
 */
public enum FuelConsumerEnum {
	// Symbolic constants for an FuelConsumerRole
	getNodeConfiguration,
	/**
	 * Get the logical and verbose name for the device.
	 * Symbolic reference for GetFuelSystemName.
	 */
	getFuelSystemName,
	/**
	 * Get the IEC61850 Logical Nameplate information.
	 * @param system Name of the fuel system.
	 * Symbolic reference to GetLogicalNameplateInformation.
	 */
	getFuelSystemLogicalNameplate,
	/**
	 * Get the IEC61850 Physical Nameplate information.
	 * Symbolic reference to GetPhysicalNameplateInformation.
	 */
	getFuelSystemPhysicalNameplate,
	/**
	 * Get ENS HealthDescription.
	 * Symbolic reference to GetHealth.
	 */
	getFuelSystemHealth,
	/**
	 * Get the fuel tanks capacity (max. volume), in m^3
	 * Symbolic reference to GetFuelTankCapacity.
	 */
	getFuelTankCapacity,
	/**
	 * Get the actual level in the fuel tank, in m^3
	 * Symbolic reference to GetFuelLevel.
	 */
	getFuelLevel,
	/**
	 * Get the fuel consumption cost
	 * Symbolic reference to GetFuelCost.
	 */
	getFuelCost
}
