package zallaro.syslab.hw.virtualdevice.roleEnums;

/**
 * Constants naming the operations of a bus connected directly through an AC grid breaker.
 */
public enum DirectlyConnectedACBusEnum {
	// Symbolic constants for a DirectlyConnectedACBusRole
	
	// FUTURE: Consider to move Naming and metadata stuff into
	// superclass, namely GridComponentRole!
	
	/*
	 * Get the host node configuration
	 * The host node configuration has all metadata in one
	 * place so having this function makes other functions
	 * superfluous.
	 */
	getNodeConfiguration,
	/**
	 * Get the logical and verbose name for the device.
	 * Symbolic reference for GetGridBreakerName.
	 */
	getGridBreakerName,
	/**
	 * Get the IEC61850 Logical Nameplate information.
	 */
	getGridBreakerLogicalNameplate,
	/**
	 * Get the IEC61850 Physical Nameplate information.
	 * Symbolic reference to GetPhysicalNameplateInformation.
	 */
	getGridBreakerPhysicalNameplate,
	/**
	 * Get ENS HealthDescription.
	 * Symbolic reference to GetHealth.
	 */
	getGridBreakerHealth,
	/**
	 * Whether it is possible to start the synchronization
	 * process now or later.
	 * Symbolic reference to CanSynchronize.
	 */
	canSynchronize,
	/**
	 * Get the bus frequency.
	 * Symbolic reference to GetBusFrequency.
	 */
	getBusFrequency,
	/**
	 * Get bus angle.
	 */
	getBusAngle,
	/**
	 * Get DELV.
	 * Symbolic reference to GetBusVoltages.
	 */
	getBusVoltages,
	/**
	 * Get angular difference between the two
	 * sides of the connector.
	 * Symbolic reference to GetAngularDifference.
	 */
	getAngularDifference,
	/**
	 * Get frequency difference between the two
	 * sides of the connector.
	 * Symbolic reference to GetFrequencyDifference.
	 */
	getFrequencyDifference,
	/**
	 * Get voltage difference between the two
	 * sides of the connector.
	 * Symbolic reference to GetVoltageDifference.
	 */
	getVoltageDifference,
	/**
	 * Request whether the breaker/connector is closed.
	 */
	isGridBreakerClosed,
	/**
	 * Request whether the two sides of the
	 * breaker/connector are synchronous.
	 */
	isSynchronized,
	/**
	 * Command the connector to open.
	 */
	openGridBreaker,
	/**
	 * Command the connector to close.
	 */
	closeGridBreaker
	
}
