/*
 * Reads one generator-set configuration from an XML hardware file into a static field and checks
 * with JUnit that each getter returns the value stored in that file. The field is filled when the
 * class loads. A read that throws therefore stops every test here. A null result fails the
 * not-null test, and each other test then ends in a NullPointerException.
 */
package zallaro.syslab.test.unit.config.device;

import org.junit.Assert;
import org.junit.Test;

import zallaro.syslab.config.device.DeifDieselGensetConfig;
import zallaro.syslab.test.unit.config.device.base.BaseConfigTest;

public class DeifDieselGensetConfigTest extends BaseConfigTest {
	
	private static DeifDieselGensetConfig config = DeifDieselGensetConfig.readConfig("conf/syslab-02/hardware.xml");
	
	@Test
	public final void testNotNull() throws Exception {
		Assert.assertNotNull(config);
	}
	
	@Test
	public final void testCommonDeviceConfig() throws Exception {
		// This is the longer form of the inherited check, with two extra expected strings after
		// the device name and type.
		checkCommonDeviceConfig(config, "Diesel genset", "DEIFDiesel",
				"GridFormingUnit", "Generator");
	}
	
	@Test
	public final void testDieselServerConfig() throws Exception {
		Assert.assertEquals("genset1", config.getGensetName());
		checkPhysicalNameplate(config.getPhysicalNameplate(),
				"IVECO", "xxxxx", "?????", "White container next to building 319, Zallaro");
		checkPosition(config.getPosition(), 12.097584, 55.687715, 9.5);
		// A delta of 0 demands exact double equality, so these values must parse to exactly the
		// literals given.
		Assert.assertEquals(48.0, config.getRatedP(), 0);
		Assert.assertEquals(30.0, config.getRatedQ(), 0);
		Assert.assertEquals(60.0, config.getRatedS(), 0);
		Assert.assertEquals(400.0, config.getRatedU(), 0);
		Assert.assertEquals(50.0, config.getRatedf(), 0);
		Assert.assertEquals("engine1", config.getEngineName());
		Assert.assertEquals("generator1", config.getGeneratorName());
	}
	
	@Test
	public final void testDeifDieselGensetConfig() throws Exception {
		Assert.assertEquals("/dev/ttyS1", config.getTTYPort());
	}
	
}
