/*
 * Declares read access to a weather station: its height above ground, its GPS position, the names
 * and types of its instruments, and six quantities read from a single instrument as composite
 * measurements. Each quantity has two overloads, one that picks the instrument by number and one
 * that picks it by name, so a caller can use either addressing scheme.
 */
package zallaro.syslab.comm.rolebased.interfaces;

import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.model.CompositeMeasurement;
import zallaro.syslab.model.iec61850.GPSL;

public interface MeteorologyStation {
	
	public CommonDeviceConfig getNodeConfiguration() throws Exception;
	
	public double getHeightAboveGround() throws Exception;
	public GPSL getMeteoGPSLocation() throws Exception;

	public String[] getInstrumentNames() throws Exception;
	public String[] getSupportedInstrumentTypes() throws Exception;
	
	/**
	 * Takes a type string, such as one returned by getSupportedInstrumentTypes, and returns
	 * instrument names, which the name-based getters below accept.
	 */
	public String[] getInstrumentNamesForType(String instrType) throws Exception;
	
	/**
	 * The int overloads select an instrument by number and the String overloads by name; each pair
	 * reads the same quantity.
	 */
	public CompositeMeasurement getAirTemperature(int instrNo) throws Exception;
	public CompositeMeasurement getAirTemperature(String instrName) throws Exception;

	public CompositeMeasurement getWindSpeed(int instrNo) throws Exception;
	public CompositeMeasurement getWindSpeed(String instrName) throws Exception;

	public CompositeMeasurement getWindDirection(int instrNo) throws Exception;
	public CompositeMeasurement getWindDirection(String instrName) throws Exception;

	public CompositeMeasurement getAirPressure(int instrNo) throws Exception;
	public CompositeMeasurement getAirPressure(String instrName) throws Exception;

	public CompositeMeasurement getRelativeHumidity(int instrNo) throws Exception;
	public CompositeMeasurement getRelativeHumidity(String instrName) throws Exception;

	public CompositeMeasurement getInsolation(int instrNo) throws Exception;
	public CompositeMeasurement getInsolation(String instrName) throws Exception;
}
