/*
 * Reads one configuration for a combined heat and power unit from a hardware XML file when the
 * class loads. It then compares each getter with fixed expected values. Any throwing read fails
 * the whole class, and a null result fails every test.
 */
package zallaro.syslab.test.unit.config.device;

import org.junit.Assert;
import org.junit.Test;

import zallaro.syslab.config.device.chp.ECPowerCHPConfig;
import zallaro.syslab.test.unit.config.device.base.BaseConfigTest;

public class ECPowerCHPConfigTest extends BaseConfigTest {
	
	private static ECPowerCHPConfig config = ECPowerCHPConfig.readConfig("conf/syslab-x02/hardware.xml");
	
	@Test
	public final void testNotNull() throws Exception {
		Assert.assertNotNull(config);
	}
	
	@Test
	public final void testCommonDeviceConfig() throws Exception {
		// Only the two-string form of the inherited check is used here, without the two extra
		// strings the genset test passes.
		checkCommonDeviceConfig(config, "CHP Ly329", "ECPowerCHP");
	}
	
	@Test
	public final void testCHPServerConfig() throws Exception {
		Assert.assertEquals("chp1", config.getCHPName());
		checkPhysicalNameplate(config.getPhysicalNameplate(),
				"ECPower", "xxxxx", "?????", "White container next to building 319, Zallaro");
		checkPosition(config.getPosition(), 12.098378, 55.686756, 9.5);
		Assert.assertEquals(15.0, config.getRatedP(), 0);
		// Zero is compared exactly, so the file must yield 0.0 and not a missing value parsed some
		// other way.
		Assert.assertEquals(0.0, config.getRatedQ(), 0);
		Assert.assertEquals(20.0, config.getRatedS(), 0);
		Assert.assertEquals(400.0, config.getRatedU(), 0);
		Assert.assertEquals(50.0, config.getRatedf(), 0);
	}
	
	@Test
	public final void testECPowerCHPConfig() throws Exception {
		Assert.assertEquals("/dev/ttyS0", config.getTTYPort());
	}

}
