package zallaro.syslab.hw.virtualdevice.roleEnums;

/**
 * Symbolic constants for a FlowBatteryRole.
 * Here, the naming convention used is that "set" means
 * to set an internal parameter inside this device; an
 * example would be to set the capacity at which the
 * battery is fully charged.
 * "Request" is a call to get some (usually non-measurable)
 * quantity from the device, such as the state-of-charge.
 * Finally, "start" and "stop" implies a process that takes
 * a considerable amount of time, such as starting the
 * fuel-cell stack, and stopping it again.
 */
public enum FlowBatteryEnum {
	/**
	 * Each entry names one read-only operation of the flow battery role.
	 */
	getNodeConfiguration,
	getIndoorTemperature,
	getPosTankTemperature,
	getNegTankTemperature,
	getPumpState,
	getPossibleOperatingStates,
	getOperatingState,
	isPosTankValveOpen,
	isNegTankValveOpen,
	getRemainingFloodTime,
	getRemainingDrainTime
}
