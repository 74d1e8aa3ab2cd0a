package zallaro.syslab.hw.virtualdevice.roleEnums;

/**
 * The values of this enum use the syntax of a voltage responses library,
 * which provides a general enough structure to cover the 
 * needs of this role. 
 *
 */
public enum SignalActivatedReserveEnum {
	// Symbolic constants for a signal activated reserve role
	
	getNodeConfiguration,
	
	/**
	 *  True if upwards reserve is available
	 *  Symbolic reference to isUpReserve
	 */
	isUpReserve, 
	
	/**
	 *  True if downwards reserve is available
	 *  Symbolic reference to isDownReserve
	 */
	isDownReserve,
	
	/**
	 * Maximum per unit upwards response available when the node is in its preset (resting) state
	 * with the default power set to zero.
	 */
	getMaxUpReserve,
	
	/**
	 * Maximum per unit downwards response available when the node is in its preset (resting) state
	 * with the default power set to zero.
	 */
	getMaxDownReserve,
	
	/**
	 * Get the current upwards reserve for this unit 
	 * (e.g. for donwards reserve this is not calculated if it is only down available)
	 * given that remote control is possible.
	 */
	getUpReserve,
	
	/**
	 * Get the current downwards reserve for this unit
	 * (donwards reserve is negative)
	 * (e.g. for donwards reserve this is not calculated if it is only down available)
	 * given that remote control is possible.
	 */
	getDownReserve,
	
	/**
	 * Response time of the loss of controllability feedback.
	 * If it is reported, and manually toggled, use 0 for instantaneous/event.
	 * Symbolic reference to getResponseTime.
	 */
	getResponseTime,
	
	/**
	 * Get list of names for the possible active response sets.
	 * Symbolic reference to getActiveResponseSet.
	 */
	getActiveResponseSet,
	
	/**
	 * //TODO Find a way to send paramters of requests properly.
	 * Symbolic reference to addResponse.
	 */
	addResponse,
	
	/**
	 * Request activation of the response set whose name is given by "name".
	 * Symbolic reference to activateResponse.
	 */
	activateResponse,
	/**
	 * Request deactivation of the response set whose name is given by "name".
	 * Symbolic reference to deactivateResponse.
	 */
	deactivateResponse,
	/**
	 * Remove the response set whose name is given by "name".
	 * Symbolic reference to removeResponse.
	 */
	removeResponse	
}
