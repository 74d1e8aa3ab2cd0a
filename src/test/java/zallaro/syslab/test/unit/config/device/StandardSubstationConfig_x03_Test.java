/*
 * Reads one substation hardware XML file when the class loads and checks the result against fixed
 * expected values, using check helpers inherited from the base test class. The file is expected to
 * describe two switchboards, "Grid" at index 0 and "CHP" at index 1, which share location and
 * coordinates and each hold one bay, one busbar and one panel instrument. setUpBeforeClass must
 * run first, because it copies the switchboard array into the static field that most tests index.
 * The register and bit-configuration arrays are empty, so the mapping loop does nothing and
 * checkBreakers receives empty arrays.
 */
package zallaro.syslab.test.unit.config.device;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Switchboard;
import zallaro.syslab.test.unit.config.device.base.BaseSubstationConfigTest;
import zallaro.syslab.test.unit.config.device.helpers.BitconfigHelper;
import zallaro.syslab.test.unit.config.device.helpers.RegisterHelper;

public class StandardSubstationConfig_x03_Test extends BaseSubstationConfigTest {
	/**
	 * Loaded in the static initializer, so an exception from readConfig fails class setup before
	 * any test runs; a null result is caught only by testNotNull.
	 */
	private static StandardSubstationConfig config_x03 = StandardSubstationConfig
			.readConfig("conf/syslab-x03/hardware.xml");
	private static Switchboard[] ss_x03 = null;
	private static BitconfigHelper[] bitconfigs_x03 = {};
	/**
	 * Empty, so the loop in setUpBeforeClass runs zero times and the same empty arrays reach
	 * checkBreakers.
	 */
	private static RegisterHelper[] registers_x03 = {

	};

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		ss_x03 = config_x03.getSwitchboards();
		for (int i = 0; i < registers_x03.length; i++) {
			// Each register is mapped against its own new Vector built from the bit
			// configurations, because Arrays.asList gives a fixed-size list view of the array.
			registers_x03[i].map(new Vector<BitconfigHelper>(Arrays.asList(bitconfigs_x03)));
		}
	}

	@Test
	public final void testNotNull() throws Exception {
		Assert.assertNotNull(config_x03);
	}

	@Test
	public final void testCommonDeviceConfig() throws Exception {
		checkCommonDeviceConfig(config_x03, "Mobile measurements",
				"StandardSwitchboard");
	}

	@Test
	public final void testSubstationServerConfig() throws Exception {
		
		// Exactly two switchboards are required, which the index-0 and index-1 checks in this
		// class rely on.
		Assert.assertEquals(2L, config_x03.getNumSwitchboards());
		checkSubstationServerConfig(config_x03, 0,
				"Grid", "????", "xxxxx", "?????", "Building 329, Lyngby",
				12.098378, 55.686756, 9.5);
		checkSubstationServerConfig(config_x03, 1,
				"CHP", "????", "xxxxx", "?????", "Building 329, Lyngby",
				12.098378, 55.686756, 9.5);
	}

	@Test
	public final void testSwitchboard() throws Exception {
		checkSwitchboard(ss_x03[0], "Grid", "????", "xxxxx", "?????", "Building 329, Lyngby", 12.098378, 55.686756, 9.5);
		checkSwitchboard(ss_x03[1], "CHP", "????", "xxxxx", "?????", "Building 329, Lyngby", 12.098378, 55.686756, 9.5);
	}

	@Test
	public final void testBay() throws Exception {
		checkBays(ss_x03[0], 1, new BayHelper("Grid", 0, 0, 1));
		checkBays(ss_x03[1], 1, new BayHelper("CHP", 0, 0, 1));
	}

	@Test
	public final void testBusbar() throws Exception {
		checkBusbars(ss_x03[0], 1, "Busbar 1");
		checkBusbars(ss_x03[1], 1, "Busbar 1");
	}

	@Test
	public final void testPanelInstrument() throws Exception {
		checkPanelInstruments(ss_x03[0], 1,
				new InstrumentHelper("Grid", "DEIF MIC-2", 1, 0, 100, true, false));
		checkPanelInstruments(ss_x03[1], 1,
				new InstrumentHelper("CHP", "DEIF MIC-2", 1, 0, 100, true, false));
	}

	@Test
	public final void testBreaker() throws Exception {
		checkBreakers(ss_x03[0], registers_x03, bitconfigs_x03, 0);
		checkBreakers(ss_x03[1], registers_x03, bitconfigs_x03, 0);
	}

	@Test
	public final void testInterlock() throws Exception {
		checkInterlocks(ss_x03[0], 0);
		checkInterlocks(ss_x03[1], 0);
	}

	@Test
	public final void testStandardSubstationConfig() throws Exception {
		// This file sets neither a PLC serial port nor a PLC.
		Assert.assertEquals(null, config_x03.getPLCTTYPort());
		Assert.assertNull(config_x03.getPLC());
		// Two instrument buses are expected, given in the order of their last argument, 0 then 1.
		checkInstrumentBuses(config_x03, 2, new InstrumentBusHelper(
				"IMB-776-1", null, "10.59.19.106", true, false, 0),new InstrumentBusHelper(
						"IMB-776-2", null, "10.59.19.105", true, false, 1));
		checkInstrumentCorrelations(config_x03, new InstrumentCorrelationHelper(
				0, 0, 0, 0), new InstrumentCorrelationHelper(
						1, 0, 1, 0));
		checkSwitchboardForBreakerCorrelations(config_x03);
	}
}
