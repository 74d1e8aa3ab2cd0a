package zallaro.syslab.hw.virtualdevice.typeEnums;

/**
 * Identity names use the Battery prefix, such as getBatteryName and getBatteryHealth. The physical
 * nameplate is the exception and stays getComponentPhysicalNameplate.
 */
public enum LithiumBatteryEnum{
	getNodeConfiguration,
	getBatteryName,
	getBatteryLogicalNameplate,
	getComponentPhysicalNameplate,
	getBatteryHealth,
	getGPSLocation,
	
	// Battery specific nameplate information
	getRatedP,
	getRatedQ,
	getRatedS,
	getRatedU,
	getRatedf,
	getRatedUdc,
	getRatedCapacity,
	getRatedAncillaryConsumption,
	getRatedOperatingTemp,
	getRatedRoundtripEff,
	
	
	// Events and alarms
	getNumberOfEvents,
	getEvents,
	getNumberOfAlarms,
	getAlarms,
	getNumberOfUnacknowledgedAlarms,
	getUnacknowledgedAlarms,
	/**
	 * This enum uses plural acknowledgeAlarms, not the acknowledgeAlarm spelling of the genset and
	 * wind turbine enums.
	 */
	acknowledgeAlarms,

	// Operating modes
	getAvailableOperatingModes,
	/**
	 * This enum uses getOperatingMode, where the VRB and PV enums use getCurrentOperatingMode.
	 */
	getOperatingMode,
	setOperatingMode,
	
	/**
	 * These checks are named as Possible, where VRBBatteryEnum uses isChargeBlocked and
	 * isDischargeBlocked.
	 */
	isChargePossible,
	isDischargePossible,
	isPSetpointEnabled,
	isQSetpointEnabled,
	isUSetpointEnabled,
	isfSetpointEnabled,
	
	// Inverter may provide distributed states in different locations 
	// interface methods as opposite to proxied methods
	getAvailableOperatingStates, // Interface only method
	getOperatingState,
	startBattery,
	stopBattery,

	setP,
	setQ,
	setU,
	setf,
	
	/////////////////////////////
	// DC converter composite function: 
//	interface methods to separate them from those of battery/BMS component
//	all other methods are interface only methods
	getInverterName,
	getInverterLogicalNameplate,
	getInverterPhysicalNameplate,
	getInverterHealth,
	getInverterUdcLimit,
	getDCBusVoltage,
	/**
	 * getDCBusVoltageInt is a separate constant from getDCBusVoltage. The two names must stay
	 * distinct, because Java rejects duplicate constants.
	 */
	getDCBusVoltageInt,
	getDCBusPower,
	getDCCurrent,
	getIDCActualSetPoint,
	getVDCActualSetPoint,
	getInverterTemp,
	getInverterMode,
	getBMSErrorFlags,
	
	setPdc,
	setUdc,
	setIdc,

	getInverterIdLimit,
	getInverterIcLimit,
	
	getInverterOPIdschgLim,
	getInverterOPIchgmax,
	getInverterOPVoltmin,
	getInverterOPVoltmax,
	
	isDCBreakerClosed,
	
	getACActivePower,
	getACReactivePower,
	getACFrequency,
	getACVoltages,
	getACCurrents,
	
	getActiveEnergyImport,
	getActiveEnergyExport,
	getReactiveEnergyImport,
	getReactiveEnergyExport,
	
	// Flattened BMS methods.
	getSOC,
	getSOH,
	getBMSDCVoltage,
	getBMSDCCurrent,
	getRemainingCapacity,
	getChargeLimit,
	getDischargeLimit,
	getBatteryUDCHiLimit,
	getBatteryUDCLoLimit,
	getBatteryTemp,
	getMaxCellTemp,
	getMinCellTemp,
	getMaxCellVoltage,
	getMinCellVoltage,
	getNumModules,
	getNumSerialModules,
	getNumParallelModules,
	getNumModulesPerString,
	getNumCells,
	getNumSerialCells,
	getNumParallelCells,
	getNumCellsPerString,
	getModuleVoltages,
	getCellVoltages,
	getModuleTemps,
	getCellTemperatures,
	getAncillaryConsumption,
	getTempChannels,
	getTempReading;
}
