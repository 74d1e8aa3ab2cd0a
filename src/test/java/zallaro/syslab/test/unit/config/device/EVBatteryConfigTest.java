/*
 * Reads three battery configurations, one from each of three server directories, and checks each
 * with the same set of JUnit tests. It checks the common device fields, the battery server fields
 * through the inherited helper, and the battery limits. It also checks the ordered list of
 * interfaces and the analog outputs of the second interface. All three files are read while the
 * class initialises. A throwing read fails every test in the class, not just that server's tests.
 */
package zallaro.syslab.test.unit.config.device;

import org.junit.Assert;
import org.junit.Test;

import zallaro.syslab.config.device.EVBatteryConfig;
import zallaro.syslab.config.device.common.InterfaceData;
import zallaro.syslab.config.device.common.OutputConfig;
import zallaro.syslab.test.unit.config.device.base.BaseBatteryConfigTest;

public class EVBatteryConfigTest extends BaseBatteryConfigTest {
	
	/**
	 * Each field is read once and shared by all tests for that server, so no test may change the
	 * object it gets.
	 */
	private static EVBatteryConfig config_21 = EVBatteryConfig.readConfig("conf/syslab-21/hardware.xml");
	private static EVBatteryConfig config_22 = EVBatteryConfig.readConfig("conf/syslab-22/hardware.xml");
	private static EVBatteryConfig config_23 = EVBatteryConfig.readConfig("conf/syslab-23/hardware.xml");
	
	@Test
	public final void testNotNullSyslab21() throws Exception {
		Assert.assertNotNull(config_21);
	}
	
	@Test
	public final void testCommonDeviceConfigSyslab21() throws Exception {
		checkCommonDeviceConfig(config_21, "Lithium battery", "EVBattery");
	}
	
	@Test
	public final void testBatteryServerConfigSyslab21() throws Exception {
		// The arguments are positional and their meaning is fixed by the helper's parameter order.
		// Changing a single expected number means finding its place in that order. Between the
		// three servers only the manufacturer string and the numbers differ.
		checkBatteryServerConfig(config_21, "edison1", "BYD", "00000",
				"SoftPack", "Building 117, Zallaro, main hall, east wall",
				11, 0, 11, 400, 50,
				11, 0, 11, 0, 20,
				100, 12.097576, 55.692448, 6.0);
	}
	
	@Test
	public final void testEVBatteryConfigSyslab21() throws Exception {
		// The expected server name matches the directory the file was read from, so a config read
		// from the wrong file fails here first.
		Assert.assertEquals("syslab-21", config_21.getServer());
		
		Assert.assertEquals(0.0, config_21.getEnergyCap(), 0);
		// The int literal is widened to double for the delta overload. A delta of 0 makes this an
		// exact comparison.
		Assert.assertEquals(30, config_21.getMaxPdc(), 0);
		Assert.assertEquals(360.0, config_21.getMaxUdc(), 0);
		Assert.assertEquals(200, config_21.getMinUdc(), 0);
		Assert.assertEquals(80, config_21.getMaxIdc(), 0);		
		Assert.assertEquals(3.55, config_21.getMaxUcell(), 0);
		Assert.assertEquals(2.5, config_21.getMinUcell(), 0);
		Assert.assertEquals(55.0, config_21.getMaxTempcell(), 0);
		Assert.assertEquals(0.0, config_21.getMinTempcell(), 0);
		
		// Interfaces
		Assert.assertEquals(2, config_21.getInterfaces().size());

		// Interface 0 - CAN bus
		Assert.assertEquals("can", config_21.getInterfaces().get(0).getType());
		// Interfaces are checked by index, so the file must list the CAN interface first. Fields
		// that do not apply to a type are expected to be null, not empty strings.
		Assert.assertEquals(null, config_21.getInterfaces().get(0).getTTYPort());
		Assert.assertEquals("192.168.1.10", config_21.getInterfaces().get(0).getIPAddress());
		Assert.assertEquals(null, config_21.getInterfaces().get(0).getAoPort());
		
		// Interface 1 - Analog Lines
		Assert.assertEquals("analog", config_21.getInterfaces().get(1).getType());
		Assert.assertEquals(null, config_21.getInterfaces().get(1).getTTYPort());
		Assert.assertEquals(null, config_21.getInterfaces().get(1).getIPAddress());
		// The analog interface is the only one with an output port. Its tty and IP fields must be
		// null.
		Assert.assertEquals("/dev/comedi0", config_21.getInterfaces().get(1).getAoPort());
		
		// Interface 1 - Analog Outputs
		Assert.assertEquals(2, config_21.getInterfaces().get(1).getOutputs().size());
		
		// Output 0
		Assert.assertEquals("Udc", config_21.getInterfaces().get(1).getOutputs().get(0).getParam());
		// Outputs are also checked by list order: Udc on channel 0 and Idc on channel 1.
		Assert.assertEquals(0, config_21.getInterfaces().get(1).getOutputs().get(0).getChannel());
		Assert.assertEquals(0, config_21.getInterfaces().get(1).getOutputs().get(0).getRangeLow());
		// Two pairs of limits are checked per output. For this Udc output, low/high is 0 to 450
		// and min/max is 0 to 400, so the two pairs need not be equal.
		Assert.assertEquals(450, config_21.getInterfaces().get(1).getOutputs().get(0).getRangeHigh());
		Assert.assertEquals(0, config_21.getInterfaces().get(1).getOutputs().get(0).getRangeMin());
		Assert.assertEquals(400, config_21.getInterfaces().get(1).getOutputs().get(0).getRangeMax());
		
		// Output 1
		Assert.assertEquals("Idc", config_21.getInterfaces().get(1).getOutputs().get(1).getParam());
		Assert.assertEquals(1, config_21.getInterfaces().get(1).getOutputs().get(1).getChannel());
		Assert.assertEquals(0, config_21.getInterfaces().get(1).getOutputs().get(1).getRangeLow());
		Assert.assertEquals(30, config_21.getInterfaces().get(1).getOutputs().get(1).getRangeHigh());
		Assert.assertEquals(0, config_21.getInterfaces().get(1).getOutputs().get(1).getRangeMin());
		Assert.assertEquals(30, config_21.getInterfaces().get(1).getOutputs().get(1).getRangeMax());
		
		// IP address
		Assert.assertEquals("192.168.1.10", config_21.getIPAddress());
	}
	
	@Test
	public final void testNotNullSyslab22() throws Exception {
		Assert.assertNotNull(config_22);
	}
	
	@Test
	public final void testCommonDeviceConfigSyslab22() throws Exception {
		checkCommonDeviceConfig(config_22, "Lithium battery", "EVBattery");
	}
	
	@Test
	public final void testBatteryServerConfigSyslab22() throws Exception {
		// Compared with syslab-21, this server's expected values differ only in the first two rows
		// of numbers.
		checkBatteryServerConfig(config_22, "edison1", "BYD", "00000",
				"SoftPack", "Building 117, Zallaro, main hall, east wall",
				30, 0, 11, 400, 50,
				30, 50, 90, 90, 20,
				100, 12.097576, 55.692448, 6.0);
	}
	
	@Test
	public final void testEVBatteryConfigSyslab22() throws Exception {
		Assert.assertEquals("syslab-22", config_22.getServer());
		
		// This server reports a nonzero energy cap of 13, while syslab-21 expects exactly 0.0.
		Assert.assertEquals(13.0, config_22.getEnergyCap(), 0);
		Assert.assertEquals(90, config_22.getMaxPdc(), 0);
		Assert.assertEquals(360.0, config_22.getMaxUdc(), 0);
		Assert.assertEquals(200, config_22.getMinUdc(), 0);
		// The Idc limit of 210 is well above the 30 used as the upper bound of the Idc output
		// below, so the two values are set independently.
		Assert.assertEquals(210, config_22.getMaxIdc(), 0);		
		Assert.assertEquals(3.55, config_22.getMaxUcell(), 0);
		Assert.assertEquals(2.5, config_22.getMinUcell(), 0);
		Assert.assertEquals(55.0, config_22.getMaxTempcell(), 0);
		Assert.assertEquals(0.0, config_22.getMinTempcell(), 0);
		
		// Interfaces
		Assert.assertEquals(2, config_22.getInterfaces().size());

		// Interface 0 - CAN bus
		Assert.assertEquals("can", config_22.getInterfaces().get(0).getType());
		Assert.assertEquals(null, config_22.getInterfaces().get(0).getTTYPort());
		Assert.assertEquals("192.168.1.254", config_22.getInterfaces().get(0).getIPAddress());
		Assert.assertEquals(null, config_22.getInterfaces().get(0).getAoPort());
		
		// Interface 1 - Analog Lines
		Assert.assertEquals("analog", config_22.getInterfaces().get(1).getType());
		Assert.assertEquals(null, config_22.getInterfaces().get(1).getTTYPort());
		Assert.assertEquals(null, config_22.getInterfaces().get(1).getIPAddress());
		Assert.assertEquals("/dev/comedi0", config_22.getInterfaces().get(1).getAoPort());
		
		// Interface 1 - Analog Outputs
		Assert.assertEquals(2, config_22.getInterfaces().get(1).getOutputs().size());
		
		// Output 0
		Assert.assertEquals("Udc", config_22.getInterfaces().get(1).getOutputs().get(0).getParam());
		Assert.assertEquals(0, config_22.getInterfaces().get(1).getOutputs().get(0).getChannel());
		Assert.assertEquals(0, config_22.getInterfaces().get(1).getOutputs().get(0).getRangeLow());
		// Here the Udc output's min/max upper bound of 360 equals this server's Udc limit checked
		// above. For syslab-21 the two values differ, 400 against 360.
		Assert.assertEquals(400, config_22.getInterfaces().get(1).getOutputs().get(0).getRangeHigh());
		Assert.assertEquals(0, config_22.getInterfaces().get(1).getOutputs().get(0).getRangeMin());
		Assert.assertEquals(360, config_22.getInterfaces().get(1).getOutputs().get(0).getRangeMax());
		
		// Output 1
		Assert.assertEquals("Idc", config_22.getInterfaces().get(1).getOutputs().get(1).getParam());
		Assert.assertEquals(1, config_22.getInterfaces().get(1).getOutputs().get(1).getChannel());
		Assert.assertEquals(0, config_22.getInterfaces().get(1).getOutputs().get(1).getRangeLow());
		Assert.assertEquals(30, config_22.getInterfaces().get(1).getOutputs().get(1).getRangeHigh());
		Assert.assertEquals(0, config_22.getInterfaces().get(1).getOutputs().get(1).getRangeMin());
		Assert.assertEquals(30, config_22.getInterfaces().get(1).getOutputs().get(1).getRangeMax());
		
		// IP address
		Assert.assertEquals("192.168.1.254", config_22.getIPAddress());
	}
	
	
	@Test
	public final void testNotNullSyslab23() throws Exception {
		Assert.assertNotNull(config_23);
	}
	
	@Test
	public final void testCommonDeviceConfigSyslab23() throws Exception {
		checkCommonDeviceConfig(config_23, "Lithium battery", "EVBattery");
	}
	
	@Test
	public final void testBatteryServerConfigyslab23() throws Exception {
		// Only this server expects a different manufacturer string, together with larger rated
		// values in the first rows.
		checkBatteryServerConfig(config_23, "edison1", "Kokam", "00000",
				"SoftPack", "Building 117, Zallaro, main hall, east wall",
				100, 0, 50, 400, 50,
				100, 75, 30, 30, 20,
				100, 12.097576, 55.692448, 6.0);
	}
	
	@Test
	public final void testEVBatteryConfigSyslab23() throws Exception {
		Assert.assertEquals("syslab-23", config_23.getServer());
		
		Assert.assertEquals(26.0, config_23.getEnergyCap(), 0);
		Assert.assertEquals(30, config_23.getMaxPdc(), 0);
		// The pack voltage limits of 410 and 300 and the cell limits that follow are the only ones
		// that differ from the other two servers.
		Assert.assertEquals(410.0, config_23.getMaxUdc(), 0);
		Assert.assertEquals(300, config_23.getMinUdc(), 0);
		Assert.assertEquals(210, config_23.getMaxIdc(), 0);		
		Assert.assertEquals(4.15, config_23.getMaxUcell(), 0);
		Assert.assertEquals(3.2, config_23.getMinUcell(), 0);
		Assert.assertEquals(45.0, config_23.getMaxTempcell(), 0);
		Assert.assertEquals(10.0, config_23.getMinTempcell(), 0);
		
		// Interfaces
		Assert.assertEquals(2, config_23.getInterfaces().size());

		// Interface 0 - CAN bus
		Assert.assertEquals("can", config_23.getInterfaces().get(0).getType());
		Assert.assertEquals(null, config_23.getInterfaces().get(0).getTTYPort());
		Assert.assertEquals("192.168.1.254", config_23.getInterfaces().get(0).getIPAddress());
		Assert.assertEquals(null, config_23.getInterfaces().get(0).getAoPort());
		
		// Interface 1 - Analog Lines
		Assert.assertEquals("analog", config_23.getInterfaces().get(1).getType());
		Assert.assertEquals(null, config_23.getInterfaces().get(1).getTTYPort());
		Assert.assertEquals(null, config_23.getInterfaces().get(1).getIPAddress());
		Assert.assertEquals("/dev/comedi0", config_23.getInterfaces().get(1).getAoPort());
		
		// Interface 1 - Analog Outputs
		Assert.assertEquals(2, config_23.getInterfaces().get(1).getOutputs().size());
		
		// Output 0
		Assert.assertEquals("Udc", config_23.getInterfaces().get(1).getOutputs().get(0).getParam());
		Assert.assertEquals(0, config_23.getInterfaces().get(1).getOutputs().get(0).getChannel());
		Assert.assertEquals(0, config_23.getInterfaces().get(1).getOutputs().get(0).getRangeLow());
		// The output ranges expected here are the same as for syslab-21, even though this server's
		// voltage limits differ.
		Assert.assertEquals(450, config_23.getInterfaces().get(1).getOutputs().get(0).getRangeHigh());
		Assert.assertEquals(0, config_23.getInterfaces().get(1).getOutputs().get(0).getRangeMin());
		Assert.assertEquals(400, config_23.getInterfaces().get(1).getOutputs().get(0).getRangeMax());
		
		// Output 1
		Assert.assertEquals("Idc", config_23.getInterfaces().get(1).getOutputs().get(1).getParam());
		Assert.assertEquals(1, config_23.getInterfaces().get(1).getOutputs().get(1).getChannel());
		Assert.assertEquals(0, config_23.getInterfaces().get(1).getOutputs().get(1).getRangeLow());
		Assert.assertEquals(30, config_23.getInterfaces().get(1).getOutputs().get(1).getRangeHigh());
		Assert.assertEquals(0, config_23.getInterfaces().get(1).getOutputs().get(1).getRangeMin());
		Assert.assertEquals(30, config_23.getInterfaces().get(1).getOutputs().get(1).getRangeMax());
		
		// IP address
		Assert.assertEquals("192.168.1.254", config_23.getIPAddress());
	}
}
