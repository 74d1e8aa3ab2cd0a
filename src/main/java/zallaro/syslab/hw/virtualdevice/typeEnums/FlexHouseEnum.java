/*
 * Declares house operations as constants, covering identity, ratings, per-phase AC power, energy
 * counters, weather readings, trigger signals, and room sensor and actuator state.
 */
package zallaro.syslab.hw.virtualdevice.typeEnums;

/**
 * Brief summary for FlexHouse class.
 *
 */
public enum FlexHouseEnum{
	
	getNodeConfiguration,
	getComponentName,
	getComponentLogicalNameplate,
	getComponentPhysicalNameplate,
	getComponentHealth,
	getGPSLocation,
	getNumberOfRooms,
	getRatedP,
	getRatedQ,
	getRatedS,
	getRatedU,
	getRatedf,
	getNumTriggerSignals,
	getACVoltages,
	getACPowerFactor,
	getACFrequency,
	getACActivePower,
	getACActivePowerPhaseA,
	getACActivePowerPhaseB,
	getACActivePowerPhaseC,
	getACReactivePower,
	getACReactivePowerPhaseA,
	getACReactivePowerPhaseB,
	getACReactivePowerPhaseC,
	
	getActiveEnergyImport,
	getActiveEnergyExport,
	getReactiveEnergyImport,
	getReactiveEnergyExport,
	
	getAirTemperature,
	getWindSpeed,
	getWindDirection,
	getInsolation,
	getTriggerSignal,
	
	getRoomName,
	getFlexhouseState,
	getRoomSensorState,
	getRoomActuatorState,

	/**
	 * The empty parentheses call the implicit no-argument constructor, which is the same as
	 * writing the bare name. The semicolon closes the list.
	 */
	setActuatorState();
}
