/*
 * Declares a closed set of constants, one for each named genset operation. The constants are
 * grouped as identity and health, events and alarms, ratings, modes, breaker, setpoints,
 * synchronisation, fuel, prime mover, measurements, controller gains and energy counters. The type
 * has no fields or methods, so each constant carries only its name and its declaration ordinal.
 * valueOf matches names exactly, so any lookup string must keep each constant's casing.
 */
package zallaro.syslab.hw.virtualdevice.typeEnums;

/**
 * 
 * Brief enumeration summary for DEIFDieselGenset class.
 *
 */
public enum DEIFDieselGensetEnum{
	getNodeConfiguration,
	getComponentName,
	getComponentLogicalNameplate,
	getComponentPhysicalNameplate,
	getComponentHealth,
	getGPSLocation,

	getNumberOfEvents,
	getEvents,
	getNumberOfAlarms,
	getAlarms,
	getNumberOfUnacknowledgedAlarms,
	getUnacknowledgedAlarms,
	acknowledgeAlarm,
	
	getRatedP,
	getRatedQ,
	getRatedS,
	getRatedU,
	/**
	 * The name ends in a lowercase f: valueOf("getRatedF") throws IllegalArgumentException, and
	 * only "getRatedf" resolves.
	 */
	getRatedf,

	getAvailableGensetModes,
	getCurrentGensetMode,
	setGensetMode,
	
	isSynchronized,//Not a proxy method
	isGridBreakerClosed,
	openGridBreaker,
	closeGridBreaker,
	
	getNetActiveEnergy, //Not a proxy method
	getNetReactiveEnergy,
	
	getAvailableRunningModes,
	getCurrentRunningMode,
	setRunningMode,
	setTargetActivePower,
	setTargetFrequency,
	setTargetReactivePower,
	setTargetCosPhi,

	canSynchronize,
	getAngularDifference,
	getVoltageDifference,
	getFrequencyDifference,
	isSynchronising,//Not a proxy method
	setTargetVoltage,

	getFuelSystemName,
	getFuelSystemLogicalNameplate,
	getFuelSystemPhysicalNameplate,
	getFuelSystemHealth,
	getFuelTankCapacity,
	getFuelLevel,
	
	getPrimeMoverName,
	getPrimeMoverLogicalNameplateInformation,
	getPrimeMoverPhysicalNameplateInformation,
	getPrimeMoverHealth,
	getPrimeMoverRuntime,
	getOilPressure,
	getCoolantTemperature,
	getPrimeMoverRPM,
	
	startUnit,
	stopUnit,
	isRunning,//Not a proxy method 
	getSupplyVoltage,

	getGridBreakerName,
	getGridBreakerLogicalNameplate,
	getGridBreakerPhysicalNameplate,
	getGridBreakerHealth,
	
	getACActivePower,
	getACReactivePower,
	getACPowerFactor,
	getACFrequency,
	getBusFrequency,
	getACVoltages,
	getBusVoltages,
	getPhaseCurrents,
	
	getFrequencyControllerDB,
	getFrequencyControllerKp,
	getFrequencyControllerKi,
	getFrequencyControllerSetpoint,
	setFrequencyControllerDB,
	setFrequencyControllerKp,
	setFrequencyControllerKi,
	setFrequencyControllerSetpoint,
	/**
	 * Power controller setters come before their getters, unlike the frequency controller group
	 * above, so declaration order does not pair each getter with its setter.
	 */
	setPowerControllerDB,
	setPowerControllerKp,
	setPowerControllerKi,
	getPowerControllerDB,
	getPowerControllerKp,
	getPowerControllerKi,

	getActiveEnergyImport,
	getActiveEnergyExport,
	getReactiveEnergyImport,
	getReactiveEnergyExport
}
