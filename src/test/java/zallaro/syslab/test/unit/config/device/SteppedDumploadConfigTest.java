/*
 * Reads a dump-load hardware XML file once when the class loads and asserts its device name, load
 * ratings, nameplate, position, parallel-port load interface and analog input channels against
 * literal values. Shared checks come from the load base test class.
 */
package zallaro.syslab.test.unit.config.device;

import java.util.Vector;

import org.junit.Assert;
import org.junit.Test;

import zallaro.syslab.config.device.SteppedDumploadConfig;
import zallaro.syslab.config.device.common.AnalogInputInterface;
import zallaro.syslab.test.unit.config.device.base.BaseLoadConfigTest;

public class SteppedDumploadConfigTest extends BaseLoadConfigTest {
	private static SteppedDumploadConfig config = SteppedDumploadConfig
			.readConfig("conf/syslab-05/hardware.xml");

	@Test
    public final void testNotNull() throws Exception {
        Assert.assertNotNull(config);
    }

	@Test
	public final void testCommonDeviceConfig() throws Exception {
		checkCommonDeviceConfig(config, "Dump load",
				"Dumpload");
	}
	
	@Test
	public final void testLoadServerConfig() throws Exception {
		// Arguments go in the order of checkLoadServerConfig: name, nameplate fields, longitude,
		// latitude, altitude, then ratings of 69 active, 0 reactive, 400 voltage and 50 frequency,
		// with stepped power expected to be true.
		checkLoadServerConfig(config, "load1", "Zallaro", "n/a", "Custom", "Blue container next to building 319, Zallaro", 
				12.097711, 55.687695, 9.0, 
				69.0, 0.0, 400.0, 50.0, true);
	}
	
	@Test
	public final void testSteppedDumploadConfig() throws Exception {
		// Test load interface.
		Assert.assertEquals("/dev/parport0", config.getLoadInterface().getParport());
		// Raw zero is expected to be 255 and raw full 0, so the configured raw range runs
		// downward.
		Assert.assertEquals(Integer.valueOf(255), config.getLoadInterface().getRawZero());
		Assert.assertEquals(Integer.valueOf(0), config.getLoadInterface().getRawFull());
		
		// Test analog input interface.
		Vector<AnalogInputInterface> aiis = config.getAnalogInputInterfaces();
		// The int size is widened to long here, so exactly one analog input card must be
		// configured.
		Assert.assertEquals(1L, aiis.size());
		Assert.assertEquals("/dev/comedi0", aiis.get(0).card);
		// List position and channel index differ: element 0 has index 1 and element 2 has index 0,
		// so the channels are checked in file order, not sorted by index.
		checkAnalogInputChannel(aiis.get(0).channels.get(0), "f", 1, 2.0, 45.3);
		checkAnalogInputChannel(aiis.get(0).channels.get(1), "P", 2, -9.09, -1.899);
		checkAnalogInputChannel(aiis.get(0).channels.get(2), "U", 0, 50.98, 0.85);
		checkAnalogInputChannel(aiis.get(0).channels.get(3), "I", 3, 20.0, 0.0);
		checkAnalogInputChannel(aiis.get(0).channels.get(4), "T", 4, 30.0, 0.0);
		
		// Test stepped dumpload config.
		Assert.assertEquals(Boolean.valueOf(true) , Boolean.valueOf(config.isSteppedP()));
		// A step count of 0 is expected even though stepped power is true.
		Assert.assertEquals(0L, config.getNumSteps());
	}
}
