package zallaro.syslab.hw.virtualdevice.roleEnums;

/**
 * Constants naming the DC bus inverter operations, covering the breaker, inverter state and start
 * and stop commands.
 */
public enum InverterConnectedDCBusEnum {
	// Symbolic constants for a DCConnectedInverterRole. 
	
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
	 * Get the logical and verbose name for the inverter 
	 * that is DC connected.
	 * Symbolic reference for GetInverterName.
	 */
	getInverterName,
	/**
	 * Get the IEC61850 Logical Nameplate information.
	 */
	getInverterLogicalNameplate,
	/**
	 * Get the IEC61850 Physical Nameplate information.
	 * Symbolic reference to GetPhysicalNameplateInformation.
	 */
	getInverterPhysicalNameplate,
	/**
	 * Get ENS HealthDescription.
	 * Symbolic reference to GetHealth.
	 */
	getInverterHealth,
	/**
	 * Get the DC bus voltage.
	 * Symbolic reference to GetDCBusVoltage.
	 */
	getDCBusVoltage,
	/**
	 * Get the DC bus power.
	 * Symbolic reference to GetDCBusPower.
	 */
	getDCBusPower,
	/**
	 * Get the inverter run-time.
	 * Symbolic reference to GetInverterRuntime.
	 */
	getInverterRuntime,
	
	/**
	 * Get status true if the DC breaker is closed, false otherwise;
	 * Symbolic reference to IsDCBreakerClosed.
	 */
	isDCBreakerClosed,
	/**
	 * Get status true if the DC could be closed based on remote control,
	 * voltage criterion, and so on; one of the overall necessary... TODO
	 * Symbolic reference to CanDCBreakerClose.
	 */
	canDCBreakerClose,
	
	/**
	 * Get status true if the inverter is running.
	 * Symbolic reference to IsInverterRunning.
	 */
	isInverterRunning,
	/**
	 * Get status true if the inverter is ready.
	 * Symbolic reference to IsInverterReady.
	 */
	isInverterReady,
	/**
	 * Command the connector to close.
	 * Symbolic reference to as TripBreaker(). 
	 * TODO : How can we specify that it can only
	 * be CLOSED by operator, but can be opened
	 * by the controller? 
	 * (or by other interlock system)?
	 */
	closeDCBreaker,
	/**
	 * Open DC connector. Open by controller (emergency relays)
	 * or by operator.
	 */
	openDCBreaker,
	/**
	 * Start the inverter.
	 * Symbolic reference to TurnOn().
	 */
	startInverter,
	/**
	 * Stop the inverter
	 * Symbolic reference to TurnOff().
	 */
	stopInverter
}
