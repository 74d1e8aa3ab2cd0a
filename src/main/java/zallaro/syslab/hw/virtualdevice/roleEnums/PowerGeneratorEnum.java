package zallaro.syslab.hw.virtualdevice.roleEnums;

/**
 * Constants naming the operations of the power generator role, including ramp rates and blackstart
 * capability.
 */
public enum PowerGeneratorEnum {
	// Symbolic constants for a generator role
	
	getNodeConfiguration,
	/**
	 * Get the logical and verbose name for the power generator.
	 * Symbolic reference to GetGeneratorName.
	 */
	getGeneratorName,
	/**
	 * Get the IEC61850 Logical Nameplate information.
	 * Symbolic reference to GetLogicalNameplateInformation.
	 */
	getGeneratorLogicalNameplateInformation,
	/**
	 * Get the IEC61850 Physical Nameplate information.
	 * Symbolic reference to GetPhysicalNameplateInformation.
	 */
	getGeneratorPhysicalNameplateInformation,
	/**
	 * Get the IEC61850 Generator Health (ENS HealthDescription).
	 * Symbolic reference to GetGeneratorHealth.
	 */
	getGeneratorHealth,
	/**
	 * Get the minimum load of the generator.
	 * Symbolic reference to GetMinimumLoad.
	 */
	getMinimumLoad,	
	/**
	 * Returns true if the IED reports Start on blackout and there is power
	 * Symbolic constant for IsBlackstartCapable.
	 * I.e. something must come from "outside".
	 */
	isBlackstartCapable,
	/**
	 * Returns true if the generator is rotating machinery.
	 * Symbolic constant for IsRotatingMachinery.
	 * This is typical for diesel generators/gensets but too concrete here.
	 */
	isRotatingMachinery,	
	/**
	 * Returns the maximum up-ramp rate.
	 * Symbolic constant for GetMaxUpRampRate.
	 */
	getMaxUpRampRate,
	/**
	 * Returns the maximum down-ramp rate.
	 * Symbolic constant for GetMaxDownRampRate.
	 */
	getMaxDownRampRate,	
	/**
	 * True if grid forming capability is fully working.
	 * Symbolic reference to IsReadyToBlackstart.
	 */
	isReadyToBlackstart,
	/**
	 * Get the current generator frequency = speed.
	 * Symbolic reference to GetGeneratorRPM.
	 */
	getGeneratorRPM	
}
