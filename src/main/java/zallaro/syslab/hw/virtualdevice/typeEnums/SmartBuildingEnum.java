/*
 * Declares building operations as constants: identity and ratings, and controller discovery and
 * parameter access. It also covers sensor and actuator lookup by building, room or type, with read
 * and write by name, and power measurement points with per-phase electrical readings and energy
 * counters.
 */
package zallaro.syslab.hw.virtualdevice.typeEnums;

public enum SmartBuildingEnum{
	
	//From PMComponentWrapper
	getNodeConfiguration,
	getComponentName,
	getComponentLogicalNameplate,
	getComponentPhysicalNameplate,
	getComponentHealth,
	getGPSLocation,
	
	getRatedP,
	getRatedQ,
	getRatedS,
	getRatedU,
	getRatedf,

	getInstalledControllers,
	getActiveControllers,
	getSupportedControllerParameters,
	getSupportedParameters,
	getSupportingControllers,
	getControllerParameterValue,
	setControllerParameterValue,

	getSensors,
	getActuators,
	/**
	 * The lowercase b here differs from getSensorsByRoom, and valueOf matches each name exactly as
	 * written.
	 */
	getSensorsbyBuilding,
	getActuatorsbyBuilding,
	getSensorsByRoom,
	getActuatorsByRoom,
	getSensorsByType,
	getActuatorsByType,
	getValueBySensorName,
	getSetpointByActuatorName,
	setValueByActuatorName,
	
	getPowerMeasurementPoints,
	
	getActivePower,
	getPhaseActivePower,
	getReactivePower,
	getPhaseReactivePower,
	getApparentPower,
	getPhaseApparentPower,
	getPowerFactor,
	getPhasePowerFactor,
	getFrequency,
	getPhaseVoltage,
	getPhaseVoltages,
	getInterphaseVoltage,
	getInterphaseVoltages,
	getPhaseCurrent,
	getNeutralCurrent,
	getPhaseCurrents,
	getActiveEnergyImport,
	getActiveEnergyExport,
	getReactiveEnergyImport,
	getReactiveEnergyExport;
}
