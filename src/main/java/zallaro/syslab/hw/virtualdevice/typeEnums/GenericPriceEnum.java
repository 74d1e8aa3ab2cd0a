package zallaro.syslab.hw.virtualdevice.typeEnums;

/**
 * Brief summary of GenericPrice class.
 *
 */
public enum GenericPriceEnum{
	
	//Start proxy methods
	getNodeConfiguration,
	getScriptName,
	getMonetaryUnit,
	getEnergyUnit,
	getUpdateInterval,
	//End proxy methods
	
	getCurrentPrice,
	/**
	 * Like getCurrentPrice above, this sits outside the proxy markers. The enum has no health or
	 * nameplate constants.
	 */
	getDailyPriceAverage
}
