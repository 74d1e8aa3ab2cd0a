/*
 * Checks that the hardware description in conf/syslab-29/hardware.xml is parsed into the expected
 * substation: one switchboard with nine bays, two busbars, nine panel instruments, eighteen
 * breakers, nine interlocks, a PLC and nine instrument buses. The configuration is read once into
 * a static field, and setUpBeforeClass pulls out its switchboards and builds bit-configuration and
 * register expectations. Each test then hands the expected values to a check method inherited from
 * BaseSubstationConfigTest. The PLC and breaker checks receive registers_29 and bitconfigs_29, so
 * the register mapping done in setUpBeforeClass must finish before they run, which the BeforeClass
 * annotation ensures.
 */
package zallaro.syslab.test.unit.config.device;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.Switchboard;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.test.unit.config.device.base.BaseSubstationConfigTest;
import zallaro.syslab.test.unit.config.device.helpers.BitconfigHelper;
import zallaro.syslab.test.unit.config.device.helpers.RegisterHelper;

public class StandardSubstationConfig_29_Test extends BaseSubstationConfigTest {
	/**
	 * Read in the static initializer, so the file is parsed once when the class loads and before
	 * setUpBeforeClass, which calls getSwitchboards on it.
	 */
	private static StandardSubstationConfig config_29 = StandardSubstationConfig
			.readConfig("conf/syslab-29/hardware.xml");
	/**
	 * Filled in setUpBeforeClass; every test indexes only element 0, since
	 * testSubstationServerConfig expects exactly one switchboard.
	 */
	private static Switchboard[] ss_29;

	private static BitconfigHelper[] bitconfigs_29;
	private static RegisterHelper[] registers_29;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		ss_29 = config_29.getSwitchboards();

		// Four expected bit configurations; the registers below refer to them by name, and map
		// resolves those names against this array.
		bitconfigs_29 = new BitconfigHelper[] {
				new BitconfigHelper("Single-1", 2, 1, 128, 2, 1),
				new BitconfigHelper("Single-2", 2, 1, 128, 4, 1),
				new BitconfigHelper("Double-A", 6, 1, 128, 4, 1),
				new BitconfigHelper("Double-B", 5, 2, 1024, 4, 2) };

		// Nine interlock register expectations. The first four list "Double-B" before "Double-A"
		// and the last five the reverse, matching the breaker order in testInterlock: CEE-IL gives
		// 1 then 0, BB2 before BB1, while Flexhouse2-IL gives 8 then 9, BB1 before BB2.
		registers_29 = new RegisterHelper[] {
				new RegisterHelper("E1-IL", 190, 115, 2, new String[] {
						"Double-B", "Double-A" }),
				new RegisterHelper("E2-IL", 191, 116, 2, new String[] {
						"Double-B", "Double-A" }),
				new RegisterHelper("F1-IL", 192, 117, 2, new String[] {
						"Double-B", "Double-A" }),
				new RegisterHelper("CEE-IL", 193, 118, 2, new String[] {
						"Double-B", "Double-A" }),
				new RegisterHelper("Flexhouse2-IL", 195, 120, 2, new String[] {
						"Double-A", "Double-B" }),
				new RegisterHelper("Flexhouse3-IL", 194, 119, 2, new String[] {
						"Double-A", "Double-B" }),
				new RegisterHelper("Heatpump2-IL", 196, 121, 2, new String[] {
						"Double-A", "Double-B" }),
				new RegisterHelper("Heatpump1-IL", 197, 122, 2, new String[] {
						"Double-A", "Double-B" }),
				new RegisterHelper("CHP-IL", 198, 123, 2, new String[] {
						"Double-A", "Double-B" }) };

		// Each register gets its own new Vector built from the same four helpers, so the registers
		// do not share one list instance during mapping.
		for (int i = 0; i < registers_29.length; i++)
			registers_29[i].map(new Vector<BitconfigHelper>(Arrays
					.asList(bitconfigs_29)));
	}

	@Test
	public final void testNotNull() throws Exception {
		Assert.assertNotNull(config_29);
	}

	@Test
	public final void testCommonDeviceConfig() throws Exception {
		checkCommonDeviceConfig(config_29, "Substation 716",
				"StandardSwitchboard");
	}

	@Test
	public final void testSubstationServerConfig() throws Exception {
		// Exactly one switchboard is expected, so index 0 is the only switchboard position checked
		// here.
		Assert.assertEquals(1, config_29.getNumSwitchboards());

		checkSubstationServerConfig(config_29, 0, "716-2", "????", "xxxxx",
				"?????", "Building 716, Zallaro", 12.098378, 55.686756, 9.5);
	}

	@Test
	public final void testSwitchboard() throws Exception {
		checkSwitchboard(ss_29[0], "716-2", "????", "xxxxx", "?????",
				"Building 716, Zallaro", 12.098378, 55.686756, 9.5);
	}

	@Test
	public final void testBay() throws Exception {
		// Nine bays, compared by exact name: bay names contain spaces ("Cable E2", "Cable F1") but
		// CableE1 has none, and the panel instruments below use CableE2 without a space.
		checkBays(ss_29[0], 9, new BayHelper("CEE", 2, 1, 1), new BayHelper(
				"CableE1", 2, 1, 1), new BayHelper("Cable E2", 2, 1, 1),
				new BayHelper("Cable F1", 2, 1, 1), new BayHelper(
						"Flexhouse2", 2, 1, 1), new BayHelper("Flexhouse3", 2,
						1, 1), new BayHelper("Heatpump1", 2, 1, 1),
				new BayHelper("Heatpump2", 2, 1, 1), new BayHelper("CHP", 2, 1,
						1));
	}

	@Test
	public final void testBusbar() throws Exception {
		checkBusbars(ss_29[0], 2, "Busbar 1", "Busbar 2");
	}

	@Test
	public final void testPanelInstrument() throws Exception {
		// Positions 0 to 8 follow list order. The fifth argument is 300 for Grid and the three
		// cable feeders and 100 for the other five instruments.
		checkPanelInstruments(ss_29[0], 9, new InstrumentHelper("Grid",
				"DEIF MIC-2", 1, 0, 300, true, false), new InstrumentHelper(
				"CableE1", "DEIF MIC-2", 1, 1, 300, true, false),
				new InstrumentHelper("CableE2", "DEIF MIC-2", 1, 2, 300, true,
						false), new InstrumentHelper("CableF1", "DEIF MIC-2",
						1, 3, 300, true, false), new InstrumentHelper(
						"Flexhouse2", "DEIF MIC-2", 1, 4, 100, true, false),
				new InstrumentHelper("Flexhouse3", "DEIF MIC-2", 1, 5, 100,
						true, false), new InstrumentHelper("Heatpump1",
						"DEIF MIC-2", 1, 6, 100, true, false),
				new InstrumentHelper("Heatpump2", "DEIF MIC-2", 1, 7, 100,
						true, false), new InstrumentHelper("CHP", "DEIF MIC-2",
						1, 8, 100, true, false));

	}

	@Test
	public final void testBreaker() throws Exception {
		// 18 breakers, two per bay across nine bays. In each pair the first number is 0 for BB1
		// and 1 for BB2, and the second is the bay index. The third matches the position of the
		// bay's register in registers_29, so Heatpump1 gives 7 and Heatpump2 gives 6 because
		// Heatpump2-IL comes before Heatpump1-IL there.
		checkBreakers(ss_29[0], registers_29, bitconfigs_29, 18,
				new BreakerHelper("CEE-BB1", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'CEE'"), 0, 0, 3, 2, true, 0),
				new BreakerHelper("CEE-BB2", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'CEE'"), 1, 0, 3, 3, true, 0),

				new BreakerHelper("E1-BB1", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'CableE1'"), 0, 1, 0, 2, true,
						1), new BreakerHelper("E1-BB2", new PNPL(
						"Merlin-Gerin", "XXX", "Compact NS100N",
						"Bay 'CableE1'"), 1, 1, 0, 3, true, 1),

				new BreakerHelper("E2-BB1", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'Cable E2'"), 0, 2, 1, 2, true,
						2), new BreakerHelper("E2-BB2", new PNPL(
						"Merlin-Gerin", "XXX", "Compact NS100N",
						"Bay 'Cable E2'"), 1, 2, 1, 3, true, 2),

				new BreakerHelper("F1-BB1", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'Cable F1'"), 0, 3, 2, 2, true,
						3), new BreakerHelper("F1-BB2", new PNPL(
						"Merlin-Gerin", "XXX", "Compact NS100N",
						"Bay 'Cable F1'"), 1, 3, 2, 3, true, 3),

				new BreakerHelper("Flexhouse2-BB1", new PNPL("Merlin-Gerin",
						"XXX", "Compact NS100N", "Bay 'Flexhouse2'"), 0, 4, 4,
						2, true, 4), new BreakerHelper("Flexhouse2-BB2",
						new PNPL("Merlin-Gerin", "XXX", "Compact NS100N",
								"Bay 'Flexhouse2'"), 1, 4, 4, 3, true, 4),

				new BreakerHelper("Flexhouse3-BB1", new PNPL("Merlin-Gerin",
						"XXX", "Compact NS100N", "Bay 'Flexhouse3'"), 0, 5, 5,
						2, true, 5), new BreakerHelper("Flexhouse3-BB2",
						new PNPL("Merlin-Gerin", "XXX", "Compact NS100N",
								"Bay 'Flexhouse3'"), 1, 5, 5, 3, true, 5),

				new BreakerHelper("Heatpump1-BB1", new PNPL("Merlin-Gerin",
						"XXX", "Compact NS100N", "Bay 'Heatpump1'"), 0, 6, 7,
						2, true, 6), new BreakerHelper("Heatpump1-BB2",
						new PNPL("Merlin-Gerin", "XXX", "Compact NS100N",
								"Bay 'Heatpump1'"), 1, 6, 7, 3, true, 6),

				new BreakerHelper("Heatpump2-BB1", new PNPL("Merlin-Gerin",
						"XXX", "Compact NS100N", "Bay 'Heatpump2'"), 0, 7, 6,
						2, true, 7), new BreakerHelper("Heatpump2-BB2",
						new PNPL("Merlin-Gerin", "XXX", "Compact NS100N",
								"Bay 'Heatpump2'"), 1, 7, 6, 3, true, 7),

				new BreakerHelper("CHP-BB1", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'CHP'"), 0, 8, 8, 2, true, 8),
				new BreakerHelper("CHP-BB2", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'CHP'"), 1, 8, 8, 3, true, 8));
	}

	@Test
	public final void testInterlock() throws Exception {
		// One interlock per bay.
		int n = 9;
		// The two numbers are breaker indices in the order of testBreaker. For example, E1-IL
		// gives 3 and 2, which are E1-BB2 and E1-BB1.
		checkInterlocks(ss_29[0], n, new InterlockHelper("CEE-IL", 1, 0),
				new InterlockHelper("E1-IL", 3, 2), new InterlockHelper("E2-IL",
						5, 4), new InterlockHelper("F1-IL", 7, 6),
				new InterlockHelper("Flexhouse2-IL", 8, 9), new InterlockHelper(
						"Flexhouse3-IL", 10, 11), new InterlockHelper(
						"Heatpump1-IL", 12, 13), new InterlockHelper(
						"Heatpump2-IL", 14, 15), new InterlockHelper("CHP-IL",
						16, 17));
	}

	@Test
	public final void testStandardSubstationConfig() throws Exception {
		Assert.assertEquals(null, config_29.getPLCTTYPort());
		// The PLC is checked against the mapped registers and bit configurations from
		// setUpBeforeClass, so the checks depend on map having run there.
		checkPLC(config_29.getPLC(), registers_29, "PLC-716", "/dev/ttyS0",
				null, false, true, 98);

		// The bus order differs from the panel-instrument positions, with CableF1 second here and
		// Flexhouse3 before Flexhouse2; checkInstrumentCorrelations below links the two orders.
		checkInstrumentBuses(
				config_29,
				9,
				new InstrumentBusHelper("IMB-716-Grid", null, "192.168.2.60",
						true, false, 0),
				new InstrumentBusHelper("IMB-716-CableF1", null,
						"192.168.2.61", true, false, 0),
				new InstrumentBusHelper("IMB-716-CableE1", null,
						"192.168.2.62", true, false, 0),
				new InstrumentBusHelper("IMB-716-CableE2", null,
						"192.168.2.63", true, false, 0),
				new InstrumentBusHelper("IMB-716-Flexhouse3", null,
						"192.168.2.70", true, false, 0),
				new InstrumentBusHelper("IMB-716-Flexhouse2", null,
						"192.168.2.71", true, false, 0),
				new InstrumentBusHelper("IMB-716-Heatpump1", null,
						"192.168.2.72", true, false, 0),
				new InstrumentBusHelper("IMB-716-Heatpump2", null,
						"192.168.2.72", true, false, 0),
				new InstrumentBusHelper("IMB-716-CHP", null, "192.168.2.72",
						true, false, 0));

		// Panel position maps to bus index. Position 1 (CableE1) goes to bus 2, position 3
		// (CableF1) to bus 1, and positions 4 and 5 (Flexhouse2, Flexhouse3) to buses 5 and 4,
		// matching the order given to checkInstrumentBuses.
		checkInstrumentCorrelations(config_29, new InstrumentCorrelationHelper(
				0, 0, 0, 0), // (switchboard, pos, imb, plc);
				new InstrumentCorrelationHelper(0, 1, 2, 0),
				new InstrumentCorrelationHelper(0, 2, 3, 0),
				new InstrumentCorrelationHelper(0, 3, 1, 0),
				new InstrumentCorrelationHelper(0, 4, 5, 0),
				new InstrumentCorrelationHelper(0, 5, 4, 0),
				new InstrumentCorrelationHelper(0, 6, 6, 0),
				new InstrumentCorrelationHelper(0, 7, 7, 0),
				new InstrumentCorrelationHelper(0, 8, 8, 0));

		// Eighteen entries, one per breaker: two for each bay index 0 to 8, with the last number
		// being 0 and then 1.
		checkSwitchboardForBreakerCorrelations(config_29,
				new switchboardForBreakerCorrelationHelper(0, 0, 0),
				new switchboardForBreakerCorrelationHelper(0, 0, 1),
				new switchboardForBreakerCorrelationHelper(0, 1, 0),
				new switchboardForBreakerCorrelationHelper(0, 1, 1),
				new switchboardForBreakerCorrelationHelper(0, 2, 0),
				new switchboardForBreakerCorrelationHelper(0, 2, 1),
				new switchboardForBreakerCorrelationHelper(0, 3, 0),
				new switchboardForBreakerCorrelationHelper(0, 3, 1),
				new switchboardForBreakerCorrelationHelper(0, 4, 0),
				new switchboardForBreakerCorrelationHelper(0, 4, 1),
				new switchboardForBreakerCorrelationHelper(0, 5, 0),
				new switchboardForBreakerCorrelationHelper(0, 5, 1),
				new switchboardForBreakerCorrelationHelper(0, 6, 0),
				new switchboardForBreakerCorrelationHelper(0, 6, 1),
				new switchboardForBreakerCorrelationHelper(0, 7, 0),
				new switchboardForBreakerCorrelationHelper(0, 7, 1),
				new switchboardForBreakerCorrelationHelper(0, 8, 0),
				new switchboardForBreakerCorrelationHelper(0, 8, 1));

	}

}
