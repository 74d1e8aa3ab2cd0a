/*
 * Symbolic constants for an energy counter role: export, import and net energy, plus instrument
 * names.
 */
package zallaro.syslab.hw.virtualdevice.roleEnums;

public enum EnergyCounterEnum {
	// Symbolic constants for an EnergyCounterRole
	getNodeConfiguration,
	getActiveEnergyExport,
	getReactiveEnergyExport,
    getActiveEnergyImport,
    getReactiveEnergyImport,
    getNetActiveEnergy,
    getNetReactiveEnergy,
    getInstrumentNames 
}
