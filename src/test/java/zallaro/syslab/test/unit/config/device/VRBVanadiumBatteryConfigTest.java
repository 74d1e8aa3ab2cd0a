/*
 * Reads a battery hardware XML file once when the class loads and checks the battery ratings,
 * nameplate, position and inverter details, then the modbus interface type and IP address. The
 * shared battery checks come from BaseBatteryConfigTest.
 */
package zallaro.syslab.test.unit.config.device;

import org.junit.Assert;
import org.junit.Test;

import zallaro.syslab.config.device.VRBVanadiumBatteryConfig;
import zallaro.syslab.test.unit.config.device.base.BaseBatteryConfigTest;

public class VRBVanadiumBatteryConfigTest extends BaseBatteryConfigTest {
	private static VRBVanadiumBatteryConfig config = VRBVanadiumBatteryConfig
			.readConfig("conf/syslab-12/hardware.xml");

	@Test
    public final void testNotNull() throws Exception {
        Assert.assertNotNull(config);
    }

	@Test
	public final void testCommonDeviceConfig() throws Exception {
		checkCommonDeviceConfig(config, "Vanadium battery",
				"VRBBattery");
	}
	
	@Test
	public final void testBatteryServerConfig() throws Exception {
		// The numbers follow the order of checkBatteryServerConfig: rated P, Q, S, U and f, then
		// max Pac, rated capacity, max charge and max discharge power, low and high SOC, then
		// longitude, latitude and altitude.
		checkBatteryServerConfig(config, "batt1", "VRB Power Systems", "00003", "VRB-ESS15kW", "Building 117, Zallaro, main hall, south wall", 
				15, 12, 20, 400, 50, 20, 120, 15, 15, -5, 105, 
				12.097576, 55.692448, 6.0);
		Assert.assertEquals("PCS", config.getInverter().getName());
		Assert.assertEquals("IE", config.getInverter().getManufacturer());
		Assert.assertEquals("???", config.getInverter().getType());
		Assert.assertEquals("xxxxx", config.getInverter().getSerial());
		Assert.assertEquals("DR1", config.getInverter().getLocation());
		// The inverter has no IP address of its own; the device address is checked separately on
		// the configuration below.
		Assert.assertEquals(null, config.getInverter().getIpAddress());
	}
	
	@Test
	public final void testVRBVanadiumBatteryConfig() throws Exception {
		Assert.assertEquals("modbus", config.getInterfaceType());
		Assert.assertEquals("192.168.0.82", config.getIPAddress());
	}
}
