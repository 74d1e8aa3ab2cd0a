/*
 * Checks that the hardware descriptions for two meteo stations are read into MeteoStationConfig
 * objects with the expected values. Each config is loaded once into a static field when the class
 * initialises. Every test then reads it through the inherited checks and the two local helpers,
 * which compare getters with exact equality. Instrument entries are checked by array index, so the
 * order of instruments in each description is part of what is tested.
 */
package zallaro.syslab.test.unit.config.device;

import static org.junit.Assert.*;

import org.junit.Test;

import zallaro.syslab.config.device.MeteoStationConfig;
import zallaro.syslab.config.device.meteo.MeteoInstrumentConfig;
import zallaro.syslab.test.unit.config.device.base.BaseConfigTest;

public class MeteoStationConfigTest extends BaseConfigTest {
	
	/**
	 * Loaded during class initialisation, before any test runs. An exception from readConfig here
	 * makes every test in the class fail, while a null result is caught only by the not-null test.
	 */
	private static MeteoStationConfig config_08 = 
		MeteoStationConfig.readConfig("conf/syslab-08/hardware.xml");

	private static MeteoStationConfig config_13 = 
		MeteoStationConfig.readConfig("conf/syslab-13/hardware.xml");

	@Test
	public final void testNotNullSyslab08() throws Exception {
		assertNotNull(config_08);
	}
	
	@Test
	public final void testCommonDeviceConfigSyslab08() throws Exception {
		checkCommonDeviceConfig(config_08, "Flexhouse", "Meteo");
	}
	
	@Test
	public final void testMeteoStationConfigSyslab08() throws Exception {
		checkMeteoStationConfig(config_08, "meteo1", "VEA_ADC", "Zallaro", "n/a", "n/a", "building 772, Zallaro", 
								12.098321, 55.686758, 9.0, 5.0, "/dev/ttyS0");
		// Index 1 here is the wind speed entry. The syslab-13 description has an extra humidity
		// instrument at index 1, which moves every later entry along by one. An index past the end
		// of the array throws instead of failing an assertion.
		checkMeteoInstrumentConfig(config_08.getInstruments()[0], "temp1", "temperature", new int[]{5}, "analog",
				0.0, 100.0, 40.0);
		checkMeteoInstrumentConfig(config_08.getInstruments()[1], "wspd1", "windspeed", new int[]{17}, "pulse",
				0.0, 0.6339, -0.18914);
		// Wind direction uses two channels, and assertArrayEquals needs both the length and the
		// order {2, 3} to match.
		checkMeteoInstrumentConfig(config_08.getInstruments()[2], "wdir1", "winddir", new int[]{2, 3}, "dirbridge",
				0.0, 356.5, 0.0);
		checkMeteoInstrumentConfig(config_08.getInstruments()[3], "irrad1", "irradiation", new int[]{1}, "analog",
				0.0, 6.9204152, 0.0);
		checkMeteoInstrumentConfig(config_08.getInstruments()[4], "irrad2", "irradiation", new int[]{6}, "analog",
				0.0, 5.2356021, 0.0);
		checkMeteoInstrumentConfig(config_08.getInstruments()[5], "irrad3", "irradiation", new int[]{7}, "analog",
				0.0, 6.2893082, 0.0);
	}
	
	@Test
	public final void testNotNullSyslab13() throws Exception {
		assertNotNull(config_13);
	}
	
	@Test
	public final void testCommonDeviceConfigSyslab13() throws Exception {
		checkCommonDeviceConfig(config_13, "metmast1", "Meteo");
	}
	
	@Test
	public final void testMeteoStationConfigSyslab13() throws Exception {
		// Same station data as syslab-08 apart from the serial port, which is /dev/ttyS1 instead
		// of /dev/ttyS0.
		checkMeteoStationConfig(config_13, "meteo1", "VEA_ADC", "Zallaro", "n/a", "n/a", "building 772, Zallaro", 
								12.098321, 55.686758, 9.0, 5.0, "/dev/ttyS1");
		checkMeteoInstrumentConfig(config_13.getInstruments()[0], "temp1", "temperature", new int[]{5}, "analog",
				0.0, 100.0, 40.0);
		checkMeteoInstrumentConfig(config_13.getInstruments()[1], "hum1", "humidity", new int[]{4}, "analog",
				0.0, 1.0, 0.0);
		checkMeteoInstrumentConfig(config_13.getInstruments()[2], "wspd1", "windspeed", new int[]{17}, "pulse",
				0.0, 0.6339, -0.18914);
		checkMeteoInstrumentConfig(config_13.getInstruments()[3], "wdir1", "winddir", new int[]{2, 3}, "dirbridge",
				0.0, 356.5, 0.0);
		checkMeteoInstrumentConfig(config_13.getInstruments()[4], "irrad1", "irradiation", new int[]{1}, "analog",
				0.0, 6.9204152, 0.0);
		checkMeteoInstrumentConfig(config_13.getInstruments()[5], "irrad2", "irradiation", new int[]{6}, "analog",
				0.0, 5.2356021, 0.0);
		checkMeteoInstrumentConfig(config_13.getInstruments()[6], "irrad3", "irradiation", new int[]{7}, "analog",
				0.0, 6.2893082, 0.0);
	}
	
	/**
	 * Compares the station fields directly and hands the nameplate and position parts to the
	 * inherited checks, passing longitude before latitude.
	 */
	private void checkMeteoStationConfig(MeteoStationConfig config, String name, String type, String vendor, String serNum, String model, String location, 
				double longitude, double latitude, double altitude, double heightOfInstrument, String ttyPort
	) {
		assertEquals(name, config.getStationName());
		assertEquals(type, config.getStationType());
		
		checkPhysicalNameplate(config.getPhysicalNameplate(), vendor, serNum, model, location);
		checkPosition(config.getPosition(), longitude, latitude, altitude);
		
		// A delta of 0.0 makes these double comparisons exact, so the value read from the file
		// must equal the literal, for example 5.0, with no rounding slack.
		assertEquals(heightOfInstrument, config.getInstrumentHeight(), 0.0);
		assertEquals(ttyPort, config.getTTYPort());
	}

	private void checkMeteoInstrumentConfig(MeteoInstrumentConfig mic, 
											String name, 
											String type, 
											int[] channels,
											String input,
											double preOffset,
											double scale,
											double postOffset
	) {
		
		assertEquals(name, mic.getName());
		assertEquals(type, mic.getType());
		assertArrayEquals(channels, mic.getChannels());
		assertEquals(input, mic.getInput());
		assertEquals(preOffset, mic.getPreOffset(), 0.0);
		assertEquals(scale, mic.getScale(), 0.0);
		assertEquals(postOffset, mic.getPostOffset(), 0.0);
	}
}
