/*
 * Declares weather station operations as constants: mounting height, location, instrument lookup
 * by name and type, and six weather readings.
 */
package zallaro.syslab.hw.virtualdevice.typeEnums;

/**
 * 
 * Brief enumeration summary for MeteoStation class.
 *
 */
public enum MeteoStationEnum {
	
	getNodeConfiguration,
	getHeightAboveGround,
	getMeteoGPSLocation,
	getInstrumentNames,
	getSupportedInstrumentTypes,
	getInstrumentNamesForType,
	getAirTemperature,
	getWindSpeed,
	getWindDirection,
	getAirPressure,
	getRelativeHumidity,
	getInsolation
	
}
