package zallaro.syslab.hw.virtualdevice.roleEnums;

/**
 * This role represents the data acquired at a meteorological
 * station. 
 * 
 */
public enum MeteorologyStationEnum {
	// Symbolic constants for a MeteorologyStationRole
	
	// FUTURE: Consider to move Naming and metadata stuff into
	// superclass, namely GridComponentRole!
	
	/*
	 * Get the host node configuration
	 * The host node configuration has all metadata in one
	 * place so having this function makes other functions
	 * superfluous.
	 */
	getNodeConfiguration,
	/**
	 * The height of the meteorology station over
	 * ground level.
	 */
	getHeightAboveGround,
	/**
	 * Get the GPS position right of meter 0. Symbolic reference
	 * to GetGPSLocation.
	 */
	getMeteoGPSLocation,
	/**
	 * Get the list of names describing the sensors.
	 */
	getInstrumentNames,
	/**
	 * Get the supported instruments in this station, such
	 * as GPS, thermometer, wind measurement, etc.
	 */
	getSupportedInstrumentTypes,
	/**
	 * Get the instrument IDs for a type such as
	 * WindSpeed or Temperature.
	 */
	getInstrumentNamesForType,
	/**
	 * Get the air temperature.
	 */
	getAirTemperature,
	/**
	 * Get the wind speed.
	 */
	getWindSpeed,
	/**
	 * Remaining measurement entries of the meteorology station role.
	 */
	getWindDirection,
	getAirPressure,
	getRelativeHumidity,
	getInsolation
}
