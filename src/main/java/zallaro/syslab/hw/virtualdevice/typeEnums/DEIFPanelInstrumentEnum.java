/*
 * Declares panel meter operations as constants: identity and health first, then whole-system and
 * per-phase electrical quantities, phase angle differences, imbalance and harmonic readings. Each
 * constant is only a name plus its ordinal.
 */
package zallaro.syslab.hw.virtualdevice.typeEnums;

/**
 * Brief enumeration summary for DEIF Panel Instrument.
 */
public enum DEIFPanelInstrumentEnum{

	getNodeConfiguration,

	getComponentName,

	getComponentLogicalNameplate,

	getComponentPhysicalNameplate,

	getComponentHealth,

	getGPSLocation,

	// COMMON: Electrical parameters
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

	/**
	 * This is the last constant, and no semicolon is needed because the enum declares no body
	 * members.
	 */
	getCurrentHarmonics
}
