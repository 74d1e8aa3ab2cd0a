/*
 * Checks three SMA solar configurations, each read once into a static field, from server level
 * down to inverter 0, its PV strings and each string's module data. Syslab-07 and syslab-24
 * describe the same four-string layout and differ in model, location, serial port and one
 * per-string value (20 against 40), while syslab-10 has three strings. The expected numbers are
 * consistent with each other. Each string's last two values equal its second argument times the
 * module values, and the inverter's second number matches the number of strings while its third is
 * the sum of the strings' last values.
 */
package zallaro.syslab.test.unit.config.device;

import static org.junit.Assert.*;

import org.junit.Test;

import zallaro.syslab.config.device.SMASolarConfig;
import zallaro.syslab.config.device.solar.PVStringData;
import zallaro.syslab.test.unit.config.device.base.BaseSolarConfigTest;

public class SMASolarConfigTest extends BaseSolarConfigTest {
	
	/**
	 * Loading happens in class initialisation, so an exception from any of the three readConfig
	 * calls stops every test in the class, not only that station's.
	 */
	private static SMASolarConfig
		config_07 = SMASolarConfig.readConfig("conf/syslab-07/hardware.xml");
	private static SMASolarConfig
		config_10 = SMASolarConfig.readConfig("conf/syslab-10/hardware.xml");
	private static SMASolarConfig
		config_24 = SMASolarConfig.readConfig("conf/syslab-24/hardware.xml");
	
	@Test
	public final void testNotNullSyslab07() throws Exception {
		assertNotNull(config_07);
	}

	@Test
	public final void testCommonDeviceConfigSyslab07() throws Exception {
		checkCommonDeviceConfig(config_07, "PV 117", "SMAPV");
	}

	@Test
	public final void testSolarServerConfigSyslab07() throws Exception {
		BaseSolarConfigTest.SolarInverterDataHelper
		sid =
			new BaseSolarConfigTest.SolarInverterDataHelper("pv117", "SMA", "Sunny Tripower STP10000-TL-NR", "xxxxx",
					"Building 117, Zallaro, east wall", 55.692453, 12.097631, 9.5, 10.0, 6.0, 10.5,	400.0, 50.0, 10.5);
		checkSolarServerConfig(config_07, sid, 0.33333, 0.33333, 0.33333);
	}
	
	@Test
	public final void testSolarInverterDataSyslab07() throws Exception {
		// Worked check: 104.264 = 3 × 22.75 + 36.014, the sum of the last values of the four
		// strings below, and 28 matches the count given for stringA1. The final 0, 0, 0 differ
		// from the 8, 12, 189 expected for the PowerLynx inverter.
		checkSolarInverterData(config_07.getInverter(0), 4, 104.264, 20, 3, 4, 1, 1.2, 28, "/dev/ttyS1", 0, 0, 0);
	}

	@Test
	public final void testPVStringDataSyslab07() throws Exception {
		// Strings are fetched by position with elementAt, so their order in the description
		// matters, and the cast throws if an element is not a PVStringData. For stringA1, 28 ×
		// 0.06 = 1.68 and 28 × 0.8125 = 22.75, using the module values checked below.
		checkPVStringData((PVStringData) config_07.getInverter(0).getStrings().elementAt(0), "stringA1", 28, 0.33333, 0.33333, 0.33333,	
						  20, 3, 4, 1, 1.2, 1.68, 22.75);
		checkPVStringData((PVStringData) config_07.getInverter(0).getStrings().elementAt(1), "stringA2", 28, 0.33333, 0.33333, 0.33333,	
				  		  20, 3, 4, 1, 1.2, 1.68, 22.75);
		checkPVStringData((PVStringData) config_07.getInverter(0).getStrings().elementAt(2), "stringA3", 28, 0.33333, 0.33333, 0.33333,	
				  		  20, 3, 4, 1, 1.2, 1.68, 22.75);
		// stringB uses other module values: 22 × 0.23 = 5.06 and 22 × 1.637 = 36.014. Its 1, 2
		// pair also differs from the 3, 4 of the A strings.
		checkPVStringData((PVStringData) config_07.getInverter(0).getStrings().elementAt(3), "stringB", 22, 0.33333, 0.33333, 0.33333,	
				  		  20, 1, 2, 1, 1.2, 5.06, 36.014);
	} 
	
	
	@Test
	public final void testPVModuleDataSyslab07() throws Exception {
		// Module data is reached through the same cast string, and the trailing 1, 1.2 pair
		// matches every string and inverter check in this class.
		checkPVModuleData(((PVStringData) config_07.getInverter(0).getStrings().elementAt(0)).getPVModuleData(), 0.8125, 0.06, 3, 4, 1, 1.2);
		checkPVModuleData(((PVStringData) config_07.getInverter(0).getStrings().elementAt(1)).getPVModuleData(), 0.8125, 0.06, 3, 4, 1, 1.2);
		checkPVModuleData(((PVStringData) config_07.getInverter(0).getStrings().elementAt(2)).getPVModuleData(), 0.8125, 0.06, 3, 4, 1, 1.2);
		checkPVModuleData(((PVStringData) config_07.getInverter(0).getStrings().elementAt(3)).getPVModuleData(), 1.637, 0.23, 1, 2, 1, 1.2);
	} 
	
	@Test
	public final void testSMASolarConfigSyslab07() throws Exception {
	}
	
	@Test
	public final void testNotNullSyslab10() throws Exception {
		assertNotNull(config_10);
	}

	@Test
	public final void testCommonDeviceConfigSyslab10() throws Exception {
		checkCommonDeviceConfig(config_10, "PV 715", "SMAPV");
	}

	@Test
	public final void testSolarServerConfigSyslab10() throws Exception {
		BaseSolarConfigTest.SolarInverterDataHelper
		sid =
			new BaseSolarConfigTest.SolarInverterDataHelper("pv715", "SMA", "Sunny Tripower STP10000-TL", "xxxxx",
					"Building 715, Zallaro, east wall", 55.686756, 12.098378, 9.5, 10.0, 6.0, 10.5,	400.0, 50.0, 10.5);
		checkSolarServerConfig(config_10, sid, 0.33333, 0.33333, 0.33333);
	}
	
	@Test
	public final void testSolarInverterDataSyslab10() throws Exception {
		// Three strings here: 66.0 = 27.0 + 27.0 + 12.0, and 18 matches the count of stringA1.
		checkSolarInverterData(config_10.getInverter(0), 3, 66.0, 60, 1, 2, 1, 1.2, 18, "/dev/ttyS1", 0, 0, 0);
	}

	@Test
	public final void testPVStringDataSyslab10() throws Exception {
		checkPVStringData((PVStringData) config_10.getInverter(0).getStrings().elementAt(0), "stringA1", 18, 0.33333, 0.33333, 0.33333,	
						  60, 1, 2, 1, 1.2, 2.97, 27.0);
		checkPVStringData((PVStringData) config_10.getInverter(0).getStrings().elementAt(1), "stringA2", 18, 0.33333, 0.33333, 0.33333,	
				  		  60, 1, 2, 1, 1.2, 2.97, 27.0);
		// stringB has count 10 with module values 0.12 and 1.2, giving 1.2 and 12.0.
		checkPVStringData((PVStringData) config_10.getInverter(0).getStrings().elementAt(2), "stringB", 10, 0.33333, 0.33333, 0.33333,	
				  		  60, 1, 2, 1, 1.2, 1.2, 12.0);
	} 
	
	
	@Test
	public final void testPVModuleDataSyslab10() throws Exception {
		checkPVModuleData(((PVStringData) config_10.getInverter(0).getStrings().elementAt(0)).getPVModuleData(), 1.5, 0.165, 1, 2, 1, 1.2);
		checkPVModuleData(((PVStringData) config_10.getInverter(0).getStrings().elementAt(1)).getPVModuleData(), 1.5, 0.165, 1, 2, 1, 1.2);
		checkPVModuleData(((PVStringData) config_10.getInverter(0).getStrings().elementAt(2)).getPVModuleData(), 1.2, 0.12, 1, 2, 1, 1.2);
	} 
	
	@Test
	public final void testSMASolarConfigSyslab10() throws Exception {
	}	
	
	@Test
	public final void testNotNullSyslab24() throws Exception {
		assertNotNull(config_24);
	}

	@Test
	public final void testCommonDeviceConfigSyslab24() throws Exception {
		checkCommonDeviceConfig(config_24, "PV 319", "SMAPV");
	}

	@Test
	public final void testSolarServerConfigSyslab24() throws Exception {
		// Same server values as syslab-10 apart from name, location and coordinates.
		BaseSolarConfigTest.SolarInverterDataHelper
		sid =
			new BaseSolarConfigTest.SolarInverterDataHelper("pv319", "SMA", "Sunny Tripower STP10000-TL", "xxxxx",
					"Aircon hut", 55.688379, 12.097783, 9.5, 10.0, 6.0, 10.5,	400.0, 50.0, 10.5);
		checkSolarServerConfig(config_24, sid, 0.33333, 0.33333, 0.33333);
	}
	
	@Test
	public final void testSolarInverterDataSyslab24() throws Exception {
		// Same as syslab-07 except for the port /dev/ttyS0 and 40 in place of 20, which is
		// repeated in each string check below.
		checkSolarInverterData(config_24.getInverter(0), 4, 104.264, 40, 3, 4, 1, 1.2, 28, "/dev/ttyS0", 0, 0, 0);
	}

	@Test
	public final void testPVStringDataSyslab24() throws Exception {
		checkPVStringData((PVStringData) config_24.getInverter(0).getStrings().elementAt(0), "stringA1", 28, 0.33333, 0.33333, 0.33333,	
				  40, 3, 4, 1, 1.2, 1.68, 22.75);
		checkPVStringData((PVStringData) config_24.getInverter(0).getStrings().elementAt(1), "stringA2", 28, 0.33333, 0.33333, 0.33333,	
		  				  40, 3, 4, 1, 1.2, 1.68, 22.75);
		checkPVStringData((PVStringData) config_24.getInverter(0).getStrings().elementAt(2), "stringA3", 28, 0.33333, 0.33333, 0.33333,	
		  				  40, 3, 4, 1, 1.2, 1.68, 22.75);
		checkPVStringData((PVStringData) config_24.getInverter(0).getStrings().elementAt(3), "stringB", 22, 0.33333, 0.33333, 0.33333,	
		  				  40, 1, 2, 1, 1.2, 5.06, 36.014);
	} 
	
	@Test
	public final void testPVModuleDataSyslab24() throws Exception {
		checkPVModuleData(((PVStringData) config_24.getInverter(0).getStrings().elementAt(0)).getPVModuleData(), 0.8125, 0.06, 3, 4, 1, 1.2);
		checkPVModuleData(((PVStringData) config_24.getInverter(0).getStrings().elementAt(1)).getPVModuleData(), 0.8125, 0.06, 3, 4, 1, 1.2);
		checkPVModuleData(((PVStringData) config_24.getInverter(0).getStrings().elementAt(2)).getPVModuleData(), 0.8125, 0.06, 3, 4, 1, 1.2);
		checkPVModuleData(((PVStringData) config_24.getInverter(0).getStrings().elementAt(3)).getPVModuleData(), 1.637, 0.23, 1, 2, 1, 1.2);
	} 
	
	@Test
	public final void testSMASolarConfigSyslab24() throws Exception {
	}
}
