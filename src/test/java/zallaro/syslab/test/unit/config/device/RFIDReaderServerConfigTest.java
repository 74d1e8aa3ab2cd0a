/*
 * Checks that the syslab-01 description is read into an RFIDReaderServerConfig with the expected
 * device name and type, reader name, serial device path and network port.
 */
package zallaro.syslab.test.unit.config.device;

import static org.junit.Assert.*;

import org.junit.Test;

import zallaro.syslab.config.device.RFIDReaderServerConfig;
import zallaro.syslab.test.unit.config.device.base.BaseConfigTest;

public class RFIDReaderServerConfigTest extends BaseConfigTest {
	
	/**
	 * Read once at class initialisation, so if readConfig throws, every test here errors.
	 */
	private static RFIDReaderServerConfig
		config = RFIDReaderServerConfig.readConfig("conf/syslab-01/hardware.xml");
	
	@Test
	public final void testNotNull() throws Exception {
		assertNotNull(config);
	}

	@Test
	public final void testCommonDeviceConfig() throws Exception {
		checkCommonDeviceConfig(config, "Substations 319", "RFIDReader");
	}
	
	@Test
	public final void testRFIDReaderServerConfig() throws Exception {
		assertEquals("rfid319-2", config.getReaderName());
		assertEquals("/dev/ttyUSB0", config.getPhysicalPort());
		assertEquals(7511L, config.getNetworkPort());
	}
}
