package zallaro.syslab.hw.virtualdevice.roleEnums;

/**
 * Symbolic constants for an EnergyStorageRole.
 */
public enum EnergyStorageEnum {
	// Symbolic constants for an EnergyStorageRole
	/**
	 * Get the host node configuration
	 * Symbolic reference to GetNodeConfiguration
	 */
	getNodeConfiguration,
	/**
	 * Get the rated capacity
	 * Symbolic reference to GetRatedCapacity
	 */
	getRatedCapacity,
	/**
	 * Get the stored energy
	 * Symbolic reference to GetStoredEnergy
	 */
	getStoredEnergy,
	/**
	 * Whether charging the device is possible.
	 * Symbolic reference to IsChargePossible
	 */
	isChargePossible,
	/**
	 * Whether the device is currently charged or not.
	 * Symbolic reference to IsCharging
	 */
	isCharging,
	/**
	 * Whether discharging the device is possible.
	 * Symbolic reference to IsDischargePossible
	 */
	isDischargePossible,
	/**
	 * Whether the device is currently discharged or not.
	 * Symbolic reference to IsDischarging
	 */
	isDischarging
}
