package zallaro.syslab.hw.virtualdevice.typeEnums;

/**
 * Brief summary for SteppedDumpload class.
 *
 */
public enum SteppedDumploadEnum{
	
	/**
	 * This enum lacks GenericLoadEnum's isSteppedLoad, feedback, fan and schedule constants. The
	 * constants it does share keep the same spelling.
	 */
	getNodeConfiguration,
	getComponentName,
	getComponentLogicalNameplate,
	getComponentPhysicalNameplate,
	getComponentHealth,
	getGPSLocation,
	
	// only used at interface level
	isResistiveLoad,// Not a proxy method
	isCapacitiveLoad,// Not a proxy method
	isInductiveLoad,// Not a proxy method
	isPControllable,// Not a proxy method
	isQControllable,// Not a proxy method
	getRatedP,
	getRatedQ,
	getPResponseTime,// Not a proxy method
	getQResponseTime,// Not a proxy method
	getPStep,// Not a proxy method
	getQStep,// Not a proxy method
	
	getAvailableOperatingModes,// Not a proxy method
	getActiveOperatingMode,// Not a proxy method
	setActiveOperatingMode,// Not a proxy method
	
	getACActivePower,
	getACReactivePower,
	getACFrequency,
	getACVoltages,
	getPhaseCurrents,
	
	setP,
	setQ,
	getPSetpoint,// Not a proxy method
	getQSetpoint,// Not a proxy method
	
	getP_f_Characteristics,// Not a proxy method
	getP_U_Characteristics,// Not a proxy method
	getQ_f_Characteristics,// Not a proxy method
	getQ_U_Characteristics,// Not a proxy method
	setP_f_Characteristics,// Not a proxy method
	setP_U_Characteristics,// Not a proxy method
	setQ_f_Characteristics,// Not a proxy method
	setQ_U_Characteristics,// Not a proxy method
	
	getInstantaneous_P_f_Droop,
	getInstantaneous_P_U_Droop,
	getInstantaneous_Q_f_Droop,
	getInstantaneous_Q_U_Droop,
	
	/**
	 * setPRaw and setQRaw are separate constants from setP and setQ above. GenericLoadEnum has no
	 * Raw variants.
	 */
	setPRaw, //setting momentary value of P without characteristic settings 
	setQRaw; //setting momentary value of Q without characteristic settings 
}
