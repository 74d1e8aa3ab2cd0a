package zallaro.syslab.hw.virtualdevice.roleEnums;

/**
 * Constants naming the operations of the connector between two sides of a bus; connect and
 * disconnect take effect regardless of the can-checks.
 */
public enum ElectricalInterconnectionEnum {
	// Symbolic constants for an ElectricalInterconnectionRole 
	
	getNodeConfiguration,
	/**
	 * Get list of busbar names on that side of the connector.
	 */
	getBusbarNames,
	/**
	 * Get list of line names on that side of the connector.
	 */
	getLineNames,
	/**
	 * Returns true if the bus has a connector with the name
	 * specified, false otherwise. 
	 */
	hasConnector,
	/**
	 * Get the name of the connector that connects the bus
	 * to the outside.
	 */
	getConnectorName,
	/**
	 * Get the IEC61850 type of connector.
	 */
	getConnectorType,
	/**
	 * Get the IEC61850 Logical Nameplate information
	 * for the connector.
	 */
	getConnectorLogicalNameplate,
	/**
	 * Get the IEC61850 Physical Nameplate information
	 * for the connector.
	 */
	getConnectorPhysicalNameplate,
	/**
	 * Get the health state of the connector.
	 */
	getConnectorHealth,
	/**
	 * True if the connector both physically and logically
	 * can close the electrical connection between the two
	 * sides of the bus.
	 */
	isConnected,
	/**
	 * Get status of the tripped signal for the connector.
	 * If true, it indicates illegal activity such as
	 * synchronization failure, for example overcurrent.
	 */
	hasTripped,
	/**
	 * Get whether disconnect is allowed from the breaker
	 * point of view. Note the permit may come from the device just
	 * disconnecting, or it may be beyond the scope of the device
	 * to determine the permit. Such permit from outside may
	 * be granted to an overall bus controller, that will then
	 * not be obtainable directly for the given device. In this case
	 * uncertainties like this should inform other functions of this 
	 * role, for example also hasTripped. 
	 */
	canDisconnect,
	/**
	 * Get whether connecting the bus electrically is allowed according 
	 * to the allowed voltage/frequency range. The voltage and the frequency
	 * on either sides of the connector must be within the specified range,
	 * and the traits/permits must be as specified in the 
	 * ElectricalInterconnectionRoleConfiguration.
	 */
	canConnect,
	/**
	 * Disconnect the two sides of the connector from each other.
	 * This function will take effect even if CanDisconnect is false,
	 * however, it is advised that CanDisconnect is calculated before
	 * disconnecting.
	 */
	disconnect,
	/**
	 * Connect the two sides of the connector to each other.
	 * This function will take effect even if CanConnect is false,
	 * however, it is advised that CanConnect is calculated before
	 * connecting.
	 */
	connect
}
