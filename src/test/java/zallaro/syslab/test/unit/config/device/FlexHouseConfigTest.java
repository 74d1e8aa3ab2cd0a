/*
 * Reads a load-type house configuration from one hardware file when the class loads and checks its
 * common, load-server and interface fields. The load-server values go through the inherited helper
 * as one positional argument list.
 */
package zallaro.syslab.test.unit.config.device;

import org.junit.Assert;
import org.junit.Test;

import zallaro.syslab.config.device.FlexHouseConfig;
import zallaro.syslab.test.unit.config.device.base.BaseLoadConfigTest;

public class FlexHouseConfigTest extends BaseLoadConfigTest {

	private static FlexHouseConfig config = FlexHouseConfig.readConfig("conf/syslab-08/hardware.xml");
	
	@Test
	public final void testNotNull() throws Exception {
		Assert.assertNotNull(config);
	}
	
	@Test
	public final void testCommonDeviceConfig() throws Exception {
		checkCommonDeviceConfig(config, "Flexhouse", "Flexhouse");
	}
	
	@Test
	public final void testLoadServerConfig() throws Exception {
		// The arguments follow the helper's parameter order. The final false is one of its
		// expected values and must stay last.
		checkLoadServerConfig(config, "house1", "Zallaro", "n/a",
				"Custom", "building 772, Zallaro", 12.098186, 55.686801,
				9.0, 20.0, 0.0, 400.0, 50.0, false);
	}
	
	@Test
	public final void testFlexHouseConfig() throws Exception {
		// The interface type and its address are read as plain strings and compared exactly.
		Assert.assertEquals("rmi", config.getInterfaceType());
		Assert.assertEquals("192.168.0.180", config.getInterfaceIpAddress());
	}
	
}
