/*
 * Declares substation operations as constants in three blocks: node configuration, connector and
 * busbar operations, and meter readings. The meter readings include phase angle differences,
 * imbalance and harmonics. Ordinals follow declaration order, so getNodeConfiguration is 0 and
 * connect is 13.
 */
package zallaro.syslab.hw.virtualdevice.typeEnums;

/**
 * Brief enumeration summary of StandardSubstation.
 *
 */
public enum StandardSubstationEnum{
	
	getNodeConfiguration, // PMBaywrapper level
	
	//Start OCC-Bay level
	getBusbarNames,
	getLineNames,
	getConnectorName,
	getConnectorLogicalNameplate,
	getConnectorPhysicalNameplate,
	hasConnector,
	getConnectorHealth,
	isConnected,
	hasTripped,
	canDisconnect,
	canConnect,
	disconnect,
	connect,
	//End OCC-Bay level
	
	//Meter level
	getComponentName,
	getComponentLogicalNameplate,
	getComponentPhysicalNameplate,
	getComponentHealth,
	getGPSLocation,
	getACActivePower,
	getPhaseActivePower,
	getACReactivePower,
	getPhaseReactivePower,
	getACApparentPower,
	getPhaseApparentPower,
	getACPowerFactor,
	getPhasePowerFactor,
	getACFrequency,
	getPhaseVoltage,
	getPhaseVoltages,
	getInterphaseVoltage,
	getACVoltages,
	getPhaseCurrent,
	getNeutralCurrent,
	getPhaseCurrents,
	getActiveEnergyImport,
	getActiveEnergyExport,
	getReactiveEnergyImport,
	getReactiveEnergyExport,
	
	getPhaseDiffU2U1,
	getPhaseDiffU3U1,
	getPhaseDiffI1U1,
	getPhaseDiffI2U1,
	getPhaseDiffI3U1, 
	
	getPhaseDiffU23U12, 
	getPhaseDiffI1U12,
	getPhaseDiffI3U12,
	
	getVoltageImbalance,
	getCurrentImbalance,
	getVoltageTHD,
	getCurrentTHD,
	getVoltageHarmonics,
	getCurrentHarmonics;
	
}
