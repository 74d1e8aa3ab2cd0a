/*
 * Checks a single PowerLynxSolarConfig read from the syslab-x01 description, walking from the
 * server-level values down to the first inverter, its first PV string and that string's module
 * data. All checks are inherited from BaseSolarConfigTest, and the test supplies only the expected
 * values.
 */
package zallaro.syslab.test.unit.config.device;

import static org.junit.Assert.*;

import org.junit.Test;

import zallaro.syslab.config.device.PowerLynxSolarConfig;
import zallaro.syslab.config.device.solar.PVStringData;
import zallaro.syslab.test.unit.config.device.base.BaseSolarConfigTest;

public class PowerLynxSolarConfigTest extends BaseSolarConfigTest {

	// populate test config
	private static PowerLynxSolarConfig
	config = PowerLynxSolarConfig.readConfig("conf/syslab-x01/hardware.xml");

	@Test
	public final void testNotNull() throws Exception {
		assertNotNull(config);
	}

	@Test
	public final void testCommonDeviceConfig()
			throws Exception {
		checkCommonDeviceConfig(config, "PV Ly329", "DanfossPV");
	}
	
	@Test
	public final void testSolarServerConfig()
	throws Exception {
		// The helper bundles the expected identity, location and numeric values into one object,
		// so checkSolarServerConfig takes them as a single argument.
		BaseSolarConfigTest.SolarInverterDataHelper
		sid =
			new BaseSolarConfigTest.SolarInverterDataHelper("inv1", "Danfoss", "TripleLynx TLX10000", "xxxxx",
					"PowerLab Lyngby", 55.686756, 12.098378, 9.5, 10.0, 6.0, 10.0, 400.0, 50.0, 10.0);
		checkSolarServerConfig(config, sid, 0.33333, 0.33333, 0.33333);
	}
	
	@Test
	public final void testSolarInverterData()
			throws Exception {
		checkSolarInverterData(config.getInverter(0), 1, 1.5, 60, 1, 2, 1, 1.2, 1, "/dev/ttyS0", 8, 12, 189);
	}

	@Test
	public final void testPVStringData() throws Exception {
		// getStrings() is read with elementAt and cast, so the element must be a PVStringData or
		// the cast throws. The expected last two values, 10.0 and 1.5, equal one times the module
		// values 10.0 and 1.5 checked below.
		checkPVStringData((PVStringData) config.getInverter(0).getStrings().elementAt(0), "stringA1", 1, 0.33333, 0.33333, 0.33333,	
						  60, 1, 2, 1, 1.2, 10.0, 1.5);
	} 

	@Test
	public final void testPVModuleData() throws Exception {
		checkPVModuleData(((PVStringData) config.getInverter(0).getStrings().elementAt(0)).getPVModuleData(), 1.5, 10.0, 1, 2, 1, 1.2);
	}

	@Test
	public final void testPowerLynxSolarConfig() throws Exception {
	}
}
