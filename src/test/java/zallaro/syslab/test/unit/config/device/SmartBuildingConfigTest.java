/*
 * Checks that the syslab-27 description is read into a SmartBuildingConfig with the expected name,
 * nameplate, position, AC ratings and interface settings.
 */
package zallaro.syslab.test.unit.config.device;

import static org.junit.Assert.*;

import org.junit.Test;

import zallaro.syslab.config.device.SmartBuildingConfig;
import zallaro.syslab.test.unit.config.device.base.BaseConfigTest;

public class SmartBuildingConfigTest extends BaseConfigTest {
	private static SmartBuildingConfig
		config = SmartBuildingConfig.readConfig("conf/syslab-27/hardware.xml");
	
	
	@Test
	public final void testNotNull() throws Exception {
		assertNotNull(config);
	}
	
	@Test
	public final void testCommonDeviceConfig() throws Exception {
		checkCommonDeviceConfig(config, "Flexhouse 3", "SmartBuilding");
	}
	
	@Test
	public final void testSmartBuildingConfig() throws Exception {
		assertEquals("house3", config.getBuildingName());
		
		checkPhysicalNameplate(config.getNameplate(), "Zallaro", "n/a", "Custom", "building 418, Zallaro");
		// Position arguments follow the meteo test's order: longitude, then latitude, then
		// altitude.
		checkPosition(config.getPosition(), 12.101243, 55.685529, 9.0); 
		
		assertEquals(20.0, config.getRatedACPower(), 0.0);
		assertEquals(0.0, config.getRatedACReactivePower(), 0.0);
		// Math.sqrt(400.0) is exactly 20.0, which also equals the square root of 20² + 0² from the
		// active and reactive ratings above. The 0.0 delta demands that exact value.
		assertEquals(Math.sqrt(400.0), config.getRatedACApparentPower(), 0.0);
		assertEquals(400.0, config.getRatedACVoltage(), 0.0);
		assertEquals(50.0, config.getRatedACFrequency(), 0.0);
		
		assertEquals("rmi", config.getInterfacetype());
		assertEquals("192.168.0.181", config.getIPAddress());
	}
}
