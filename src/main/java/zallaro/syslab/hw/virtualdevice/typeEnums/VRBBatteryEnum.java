/*
 * Declares battery operations as constants: identity and health, events and alarms, ratings,
 * operating modes, charge and setpoint flags, and operating states. It also covers P, Q, U and f
 * setpoints, inverter and DC bus readings, AC measurements, state of charge, start and stop,
 * energy counters, tank valves, temperatures and pump state.
 */
package zallaro.syslab.hw.virtualdevice.typeEnums;

public enum VRBBatteryEnum{
	
	getNodeConfiguration,
	getBatteryName,
	getBatteryLogicalNameplate,
	getComponentPhysicalNameplate,
	getBatteryHealth,
	getGPSLocation,
	
	// Events and alarms
	getNumberOfEvents,
	getEvents,
	getNumberOfAlarms,
	getAlarms,
	getNumberOfUnacknowledgedAlarms,
	getUnacknowledgedAlarms,
	acknowledgeAlarms,
	
	getRatedP,
	getRatedQ,
	getRatedS,
	getRatedU,
	getRatedf,
	getRatedCapacity,
	
	getAvailableOperatingModes,
	getCurrentOperatingMode,
	setOperatingMode,
	
	isChargeBlocked,
	isDischargeBlocked,
	isPSetpointEnabled,
	isQSetpointEnabled,
	isUSetpointEnabled,
	isfSetpointEnabled,
	
	getPossibleOperatingStates,
	getOperatingState,
	
	/**
	 * These setter constants have no matching getters in this enum; for example, setP has no
	 * getPSetpoint counterpart.
	 */
	setP,
	setQ,
	setU,
	setf,

	// Inverter may provide distributed states in different locations 
	// interface methods as opposite to proxied methods
	getInverterName,
	getInverterLogicalNameplate,
	getInverterPhysicalNameplate,
	getInverterHealth,
	getDCBusVoltage,
	getDCBusPower,
	isDCContactorClosed,

	getACActivePower,
	getACReactivePower,
	getACFrequency,
	getACVoltages,
	getACCurrents,

	getSOC,

	startBattery,
	stopBattery,

	getActiveEnergyImport,
	getActiveEnergyExport,
	getReactiveEnergyImport,
	getReactiveEnergyExport,
	
	isPosTankValveOpen,
	isNegTankValveOpen,

	getAmbientTemperature,
	getPosTankTemperature,
	getNegTankTemperature,
	getReferenceCellVoltage,
	getRemainingFloodTime,
	getRemainingDrainTime,
	getPumpState;
}
