/*
 * Checks the hardware descriptions of three mobile loads, each read once into a static
 * MobileLoadConfig field at class initialisation. For each load the tests check that the object is
 * not null, the common device name and type, the load server values through the inherited helper,
 * and the switch, status and setpoint fields of its interface. The three loads expect the same
 * values except for name and position. Syslab-17 sits at 12.1011, 55.68576, while syslab-16 and
 * syslab-18 share 12.097665, 55.687594.
 */
package zallaro.syslab.test.unit.config.device;

import static org.junit.Assert.*;

import org.junit.Test;

import zallaro.syslab.config.device.MobileLoadConfig;
import zallaro.syslab.test.unit.config.device.base.BaseLoadConfigTest;

public class MobileLoadConfigTest extends BaseLoadConfigTest {
	
	/**
	 * A failure inside readConfig here breaks class initialisation, so every test in the class
	 * errors rather than only the not-null one.
	 */
	private static MobileLoadConfig
		config_16 = MobileLoadConfig.readConfig("conf/syslab-16/hardware.xml");
	private static MobileLoadConfig
		config_17 = MobileLoadConfig.readConfig("conf/syslab-17/hardware.xml");
	private static MobileLoadConfig
		config_18 = MobileLoadConfig.readConfig("conf/syslab-18/hardware.xml");

	@Test
	public final void testNotNullSyslab16() throws Exception {
		assertNotNull(config_16);
	}

	@Test
	public final void testCommonDeviceConfigSyslab16() throws Exception {
		checkCommonDeviceConfig(config_16, "Mobile load 1", "MobileLoad");
	}

	@Test
	public final void testLoadServerConfigSyslab16() throws Exception {
		checkLoadServerConfig(config_16, "mobload1", "Zallaro", "n/a", "Custom", "Mobile",
				12.097665, 55.687594, 9.0, 36.0, 20.0, 400.0, 50.0, false);
	}
	
	@Test
	public final void testMobileLoadConfigSyslab16() throws Exception {
		assertEquals("IO0", config_16.getInterface().getSwitchOut());
		assertEquals("IO3", config_16.getInterface().getStatusIn());
		// The 0L literal makes the expected value a long, and any other setpoint read from the
		// file fails the test.
		assertEquals(0L, config_16.getInterface().getPSetpoint());
	}
	
	
	@Test
	public final void testNotNullSyslab17() throws Exception {
		assertNotNull(config_17);
	}

	@Test
	public final void testCommonDeviceConfigSyslab17() throws Exception {
		checkCommonDeviceConfig(config_17, "Mobile load 2", "MobileLoad");
	}

	@Test
	public final void testLoadServerConfigSyslab17() throws Exception {
		checkLoadServerConfig(config_17, "mobload2", "Zallaro", "n/a", "Custom", "Mobile",
				12.1011, 55.68576, 9.0, 36.0, 20.0, 400.0, 50.0, false);
	}
	
	@Test
	public final void testMobileLoadConfigSyslab17() throws Exception {
		assertEquals("IO0", config_17.getInterface().getSwitchOut());
		assertEquals("IO3", config_17.getInterface().getStatusIn());
		assertEquals(0L, config_17.getInterface().getPSetpoint());
	}
	
	@Test
	public final void testNotNullSyslab18() throws Exception {
		assertNotNull(config_18);
	}

	@Test
	public final void testCommonDeviceConfigSyslab18() throws Exception {
		checkCommonDeviceConfig(config_18, "Mobile load 3", "MobileLoad");
	}

	@Test
	public final void testLoadServerConfigSyslab18() throws Exception {
		checkLoadServerConfig(config_18, "mobload3", "Zallaro", "n/a", "Custom", "Mobile",
				12.097665, 55.687594, 9.0, 36.0, 20.0, 400.0, 50.0, false);
	}
	
	@Test
	public final void testMobileLoadConfigSyslab18() throws Exception {
		assertEquals("IO0", config_18.getInterface().getSwitchOut());
		assertEquals("IO3", config_18.getInterface().getStatusIn());
		assertEquals(0L, config_18.getInterface().getPSetpoint());
	}

}
