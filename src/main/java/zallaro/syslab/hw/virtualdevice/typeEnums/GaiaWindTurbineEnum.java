package zallaro.syslab.hw.virtualdevice.typeEnums;

/**
 * 
 * Brief summary for GaiaWindTurbine class.
 *
 */
public enum GaiaWindTurbineEnum{
	/**
	 * This enum has events and alarms but no rated-value constants, unlike the genset.
	 */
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
	
	getACActivePower,
	getACReactivePower,
	
	getActiveEnergyImport,
	getActiveEnergyExport,
	getReactiveEnergyImport,
	getReactiveEnergyExport,
	// ONLY proxy methods not seen at Main level
	getTurbineStatus,

	//This method should not be supported
	startUnit,
	//This method should not be supported
	stopUnit,

	getRotorName,
	/**
	 * Rotor and generator use the ...NameplateInformation suffix, while the component-level
	 * constants use plain ...Nameplate.
	 */
	getRotorLogicalNameplateInformation,
	getRotorPhysicalNameplateInformation,
	getRotorHealth,
	getRotorRPM,

	getGeneratorName,
	getGeneratorLogicalNameplateInformation,
	getGeneratorPhysicalNameplateInformation,
	getGeneratorHealth,
	getGeneratorRPM,

	getACVoltages,

	getAirTemperature,
	getWindSpeed,
	getAirPressure,
	getYawAngle,
	getCableWindup;
}
