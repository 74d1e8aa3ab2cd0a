/*
 * Lists the operations of a controllable load as constants: capability flags and ratings, start
 * and stop, operating modes, measurements, and P and Q setpoints. It also covers frequency and
 * voltage characteristics and droops, mean, deviation and autocorrelation settings, schedule
 * control, and values used while inactive. There are no fields or methods, so each constant is
 * only a name and an ordinal.
 */
package zallaro.syslab.hw.virtualdevice.typeEnums;

public enum GenericLoadEnum{
	getNodeConfiguration,
	getComponentName,
	getComponentLogicalNameplate,
	getComponentPhysicalNameplate,
	getComponentHealth,
	getGPSLocation,
	
	//Disturbance inputs
	isResistiveLoad,
	isCapacitiveLoad,
	isInductiveLoad,
	isPControllable,
	isQControllable,
	getRatedP,
	getRatedQ,
	getPResponseTime,
	getQResponseTime,
	isSteppedLoad,
	getPStep,
	getQStep,
	hasPFeedback,
	hasQFeedback,
	hasFFeedback,
	hasUFeedback,
	hasTemperatureMeasurement,
	hasFan,
	
	startUnit,
	stopUnit,
	isRunning,
	isFanRunning,
	
	getAvailableOperatingModes,
	getActiveOperatingMode,
	setActiveOperatingMode,
	
	getACActivePower,
	getACReactivePower,
	getACFrequency,
	getACVoltages,
	getPhaseCurrents, 
	getTemperature,

	setP,
	setQ,
	getPSetpoint,
	getQSetpoint,
	getP_f_Characteristics,
	getP_U_Characteristics,
	getQ_f_Characteristics,
	getQ_U_Characteristics,
	setP_f_Characteristics,
	setP_U_Characteristics,
	setQ_f_Characteristics,
	setQ_U_Characteristics,
	getInstantaneous_P_f_Droop,
	getInstantaneous_P_U_Droop,
	getInstantaneous_Q_f_Droop,
	getInstantaneous_Q_U_Droop,
	/**
	 * The letter after get is a lowercase f. Because valueOf is case-sensitive, "getFSetpoint"
	 * would throw IllegalArgumentException.
	 */
	getfSetpoint,
	getUSetpoint,
	getPMeanValue,
	getQMeanValue,
	setPMean,
	setQMean,
	getPStdDev,
	getQStdDev,
	setPStdDeviation,
	setQStdDeviation,
	getPAutocorrelation,
	getQAutocorrelation,
	setPAutocorrelation,
	setQAutocorrelation,
	getAvailableSchedules,
	getActivePSchedules,
	getActiveQSchedules,
	setActivePSchedule,
	setActiveQSchedule,
	isScheduleExecuting,
	isSchedulePaused,
	startSchedule,
	stopSchedule,
	pauseSchedule,
	getInactivePValue,
	getInactiveQValue,
	setInactivePValue, 
	setInactiveQValue;
}
