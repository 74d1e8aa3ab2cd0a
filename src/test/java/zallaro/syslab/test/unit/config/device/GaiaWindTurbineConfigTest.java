/*
 * Reads a wind turbine configuration from one hardware file into a static field and checks each
 * getter against a fixed expected value with JUnit. Because the field is set during class loading,
 * a throwing read fails every test. A null read fails the not-null test outright and every other
 * test through a NullPointerException.
 */
package zallaro.syslab.test.unit.config.device;

import org.junit.Assert;
import org.junit.Test;

import zallaro.syslab.config.device.GaiaWindTurbineConfig;
import zallaro.syslab.test.unit.config.device.base.BaseConfigTest;

public class GaiaWindTurbineConfigTest extends BaseConfigTest {
	
	private static GaiaWindTurbineConfig config = GaiaWindTurbineConfig.readConfig("conf/syslab-03/hardware.xml");
	
	@Test
	public final void testNotNull() throws Exception {
		Assert.assertNotNull(config);
	}
	
	@Test
	public final void testCommonDeviceConfig() throws Exception {
		checkCommonDeviceConfig(config, "Gaia turbine", "GaiaWTGS");
	}
	
	@Test
	public final void testWTGSServerConfig() throws Exception {
		// The turbine's name and its generator name are separate getters, and both must match the
		// file exactly.
		Assert.assertEquals("gaia1", config.getTurbineName());		
		checkPhysicalNameplate(config.getPhysicalNameplate(),
				"Gaia A/S", "xxxxx", "?????", "Test stand I, Zallaro");		
		// Longitude comes before latitude in this call, and the last value is compared in the same
		// exact way as the others.
		checkPosition(config.getPosition(), 12.098449, 55.688829, 9.5);		
		Assert.assertEquals(11.0, config.getRatedP(), 0);
		Assert.assertEquals(10.0, config.getRatedQ(), 0);
		Assert.assertEquals(15.0, config.getRatedS(), 0);
		Assert.assertEquals(400.0, config.getRatedU(), 0);
		Assert.assertEquals(50.0, config.getRatedf(), 0);
		Assert.assertEquals("generator1", config.getGeneratorName());
	}
	
	@Test
	public final void testGaiaWindTurbineConfig() throws Exception {
		Assert.assertEquals("/dev/ttyS0", config.getTTYPort());
	}

}
