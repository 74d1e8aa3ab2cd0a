package zallaro.syslab.hw.virtualdevice.roleEnums;

/**
 * Constants naming the grid component operations; the alarm and event entries select filtered or
 * bulk access.
 */
public enum GridComponentEnum {
	// Symbolic constants for a GridComponentRole
	/**
	 * Get the host node configuration
	 * Symbolic reference to GetNodeConfiguration
	 */
	getNodeConfiguration,
	/**
	 * Get the logical and verbose name for the device.
	 * Symbolic reference for GetComponentName.
	 */
	getComponentName,
	/**
	 * Get the IEC61850 Logical Nameplate information.
	 * @param system Name of the Busbar system.
	 * Symbolic reference to GetLogicalNameplateInformation.
	 */
	getComponentLogicalNameplate,
	/**
	 * Get the IEC61850 Physical Nameplate information.
	 * @param system Name of the Grid system.
	 * Symbolic reference to GetPhysicalNameplateInformation.
	 */
	getComponentPhysicalNameplate,
	/**
	 * Get the list of tags used by this device. Note 
	 * that it is possible to get the actual configuration
	 * node.
	 */ 
	getTagList,
	/**
	 * Get the GPS position right of meter 0. Symbolic reference
	 * to GetGPSLocation.
	 */
	getGPSLocation,
	/**
	 * Get the health for the grid component. 
	 * @param system Name of the Component
	 * Symbolic reference to GetHealth.
	 */
	getComponentHealth,
	/**
	 * Get the number of events.
	 * TODO = Change to GetHistoryLength ?
	 */
	getNumberOfEvents,
	/**
	 * Get the events.
	 * TODO = Correct naming. GetEventByNumber ?
	 */
	getEvents,
	/**
	 * Get the number of alarms.
	 */
	getNumberOfAlarms,
	/**
	 * Get the number of unacknowledged alarms.
	 */
	getNumberOfUnacknowledgedAlarms,
	/**
	 * Returns all alarms with the specified timestamp.
	 */
	getAlarms,
	/**
	 * Returns all unacknowledged alarms with the specified
	 * timestamp.
	 */
	getUnacknowledgedAlarms,
	/**
	 * Acknowledge alarm. 
	 */
	acknowledgeAlarm,
	/**
	 * Acknowledge all alarms.
	 */
	acknowledgeAllAlarms
	
}
