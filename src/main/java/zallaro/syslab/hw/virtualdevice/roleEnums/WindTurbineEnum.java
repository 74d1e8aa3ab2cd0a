package zallaro.syslab.hw.virtualdevice.roleEnums;

/**
 * Constants naming the rotor operations of the wind turbine role.
 */
public enum WindTurbineEnum {
	// Symbolic constants for a WindTurbineRole
	/**
	 * Get the host node configuration
	 * Symbolic reference to GetNodeConfiguration
	 */
	getNodeConfiguration,
	/**
	 * Get the logical and verbose name for the rotor.
	 * Symbolic reference to GetRotorName.
	 */
	getRotorName,
	/**
	 * Get the IEC61850 Logical Nameplate information.
	 * Symbolic reference to GetLogicalNameplateInformation.
	 */
	getRotorLogicalNameplateInformation,
	/**
	 * Get the IEC61850 Physical Nameplate information.
	 * Symbolic reference to GetPhysicalNameplateInformation.
	 */
	getRotorPhysicalNameplateInformation,
	/**
	 * Get the IEC61850 Rotor Health (ENS HealthDescription).
	 * Symbolic reference to GetRotorHealth 
	 */
	getRotorHealth,
	/**
	 * Get the turbine status
	 * Symbolic reference to getTurbineStatus.
	 */
	getTurbineStatus,
	/**
	 * Get the angular speed of the turbine rotor.
	 * Symbolic reference to GetRotorRPM().
	 */
	getRotorRPM,
	/**
	 * Get yaw angle.
	 * Symbolic reference to GetRotorYawAngle().
	 */
	getYawAngle,
	/**
	 * Get cable windup.
	 * Symbolic reference to GetRotorCableWindup().
	 */
	getCableWindup
}
