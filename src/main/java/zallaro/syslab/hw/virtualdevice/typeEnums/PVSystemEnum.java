package zallaro.syslab.hw.virtualdevice.typeEnums;

/**
 * 
 * Brief enumeration summary for PVSystem class.
 *
 */
public enum PVSystemEnum{
	
	getNodeConfiguration,
	
	/**
	 * System-prefixed identity names replace the Component ones. Location is getSystemLocation
	 * rather than getGPSLocation.
	 */
	getSystemName,
	getSystemLogicalNameplate,
	getSystemPhysicalNameplate,
	getSystemHealth,
	getSystemLocation,
	
	// Events and alarms
	getNumberOfEvents,
	getEvents,
	getNumberOfAlarms,
	getAlarms,
	getNumberOfUnacknowledgedAlarms,
	getUnacknowledgedAlarms,
	acknowledgeAlarms,
	
	/**
	 * Energy is exposed as counters plus a daily export figure, not the import/export split used
	 * elsewhere.
	 */
	getActiveEnergyCounter,
	getReactiveEnergyCounter,
	getEnergyExportToday,
	
	getRatedP,
	getRatedQ,
	getRatedS,
	getRatedU,
	getRatedf,
	
	getACActivePower,
	getACReactivePower,
	getACFrequency,
	getACPowerFactor,
	getACVoltages,
	getACCurrents,
	getDCVoltages,
	getDCCurrents,
	getDCPowerPerString,
	getDCPower,
	
	// Operating modes.
	getAvailableOperatingModes,
	getCurrentOperatingMode,
	
	// Inverter operating states
	getAvailableInverterStates, 
	getCurrentInverterState,

	// Inverter may provide distributed states in different locations 
	// interface methods as opposite to proxied methods
	getInverterName,
	getInverterLogicalNameplate,
	getInverterPhysicalNameplate,
	getInverterHealth,
	getInverterRuntime,// Not a proxy method
	getInverterFeedTime,// Not a proxy method
	getNumGridConnects,// Not a proxy method
	isDCBreakerClosed,
	
	getInverterTempDerating,
	/**
	 * Only active power has a limit setter. Reactive power is set with setQ and read back with
	 * getQSetpoint.
	 */
	setPacLimit,
	getPacLimit,
	
	setQ,
	getQSetpoint;
}
