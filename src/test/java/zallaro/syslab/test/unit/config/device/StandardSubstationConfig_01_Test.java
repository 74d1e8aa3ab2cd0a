/*
 * Checks that loading one hardware XML file produces the expected substation description: two
 * switchboards with their bays, busbars, panel instruments, breakers, interlocks, PLC and
 * instrument buses. The configuration is parsed once when the class loads, and a one-time setup
 * then builds the expected bit configurations and registers that the breaker and PLC checks
 * compare against. Each test passes positional expectations to check methods inherited from the
 * base test class. Many integer arguments are indexes into the shared static arrays, so adding,
 * removing or reordering entries in one table shifts the indexes that other tests rely on.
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

/**
 * The tests share only static state. That state is filled before any test runs and is read, never
 * written, by every test method.
 */
public class StandardSubstationConfig_01_Test extends BaseSubstationConfigTest {

	/**
	 * Parsed once for the whole class; all tests read this same instance.
	 */
	private static StandardSubstationConfig config_01;
	/**
	 * Indexed as 0 and 1 throughout, which relies on the two-switchboard count asserted in
	 * testSubstationServerConfig.
	 */
	private static Switchboard[] ss_01;
	/**
	 * Positions matter: index 0 is Single-1, 1 is Single-2, 2 is Double-A and 3 is Double-B.
	 * Breaker expectations use these indexes.
	 */
	private static BitconfigHelper bitconfigs_01[];
	/**
	 * Positions matter: breaker expectations refer to registers by their index in this array, for
	 * example 3 for B2B-Local and 4 for B2B-Grid.
	 */
	private static RegisterHelper registers_01[];
	static {
		// Runs during class initialization, before the @BeforeClass method, so config_01 is
		// already set when setup reads it. If the file cannot be read, the failure surfaces as a
		// class initialization error rather than as a single failing test.
		config_01 = StandardSubstationConfig
				.readConfig("conf/syslab-01/hardware.xml");
	}

	/**
	 * JUnit runs this once, before the first test. Every array filled here is therefore ready
	 * before testBreaker and testStandardSubstationConfig pass it on.
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		// If reading the configuration yielded null, this line throws and no test in the class
		// runs.
		ss_01 = config_01.getSwitchboards();
		// Single-2 is never named by any register below. It is kept so that Double-A and Double-B
		// stay at indexes 2 and 3.
		bitconfigs_01 = new BitconfigHelper[] {
				new BitconfigHelper("Single-1", 2, 1, 0x80, 2, 1),
				new BitconfigHelper("Single-2", 2, 1, 0x80, 4, 1),
				new BitconfigHelper("Double-A", 6, 1, 0x80, 4, 1),
				new BitconfigHelper("Double-B", 5, 2, 0x400, 4, 2) };
		// In each entry the fourth argument equals the number of bit configuration names that
		// follow: 1 for Grid and the two B2B registers, which use Single-1, and 2 for every
		// interlock register, which uses Double-A and Double-B. Grid is the only entry whose third
		// argument is -1.
		registers_01 = new RegisterHelper[] {
				new RegisterHelper("Grid", 150, -1, 1, new String[] { "Single-1" }),
				new RegisterHelper("Diesel-IL", 151, 101, 2, new String[] { "Double-A", "Double-B" }),
				new RegisterHelper("Dumpload-IL", 152, 102, 2, new String[] { "Double-A", "Double-B" }),
				new RegisterHelper("B2B-Local", 154, 103, 1, new String[] { "Single-1" }),
				new RegisterHelper("B2B-Grid", 153, 104, 1, new String[] { "Single-1" }),
				new RegisterHelper("CEE-IL", 155, 105, 2, new String[] { "Double-A", "Double-B" }),
				new RegisterHelper("Aircon-IL", 156, 106, 2, new String[] { "Double-A", "Double-B" }),
				new RegisterHelper("Cable1-IL", 157, 107, 2, new String[] { "Double-A", "Double-B" }),
				new RegisterHelper("Cable2-IL", 158, 108, 2, new String[] { "Double-A", "Double-B" }),
				new RegisterHelper("Solar-IL", 181, 180, 2, new String[] { "Double-A", "Double-B" }),
				new RegisterHelper("B2-IL", 159, 109, 2, new String[] { "Double-A", "Double-B" }),
				new RegisterHelper("B1-IL", 160, 110, 2, new String[] { "Double-A", "Double-B" }),
				new RegisterHelper("A2-IL", 161, 111, 2, new String[] { "Double-A", "Double-B" }),
				new RegisterHelper("A1-IL", 162, 112, 2, new String[] { "Double-A", "Double-B" }),
				new RegisterHelper("C2-IL", 163, 113, 2, new String[] { "Double-A", "Double-B" }),
				new RegisterHelper("C1-IL", 164, 114, 2, new String[] { "Double-A", "Double-B" }),
				new RegisterHelper("Ship-IL", 185, 184, 2, new String[] { "Double-A", "Double-B" }),
				new RegisterHelper("Shore-IL", 183, 182, 2, new String[] { "Double-A", "Double-B" }),
				new RegisterHelper("E1-IL", 187, 186, 2, new String[] { "Double-A", "Double-B" }),
				new RegisterHelper("E2-IL", 189, 188, 2, new String[] { "Double-A", "Double-B" })
		};
		// Each register is mapped against its own new Vector built over the bit configuration
		// array, so whatever map does to that list is not shared with the other registers. Mapping
		// must happen here, before any test reads registers_01.
		for (int i = 0; i < registers_01.length; i++)
			registers_01[i].map(new Vector<BitconfigHelper>(Arrays.asList(bitconfigs_01)));
	}

	@Test
	public final void testNotNull() throws Exception {
		// Fails on its own when the static parse returned null, which makes that cause easy to
		// spot among the other test failures.
		Assert.assertNotNull(config_01);
	}

	@Test
	public final void testCommonDeviceConfig() throws Exception {
		// These two strings are the expected device name and type, compared by the inherited check
		// method.
		checkCommonDeviceConfig(config_01, "Substations 319",
				"StandardSwitchboard");
	}

	@Test
	public final void testSubstationServerConfig() throws Exception {
		// The two expected server entries below use index 0 for 319-2 and index 1 for 319-3, in
		// the same order as ss_01.
		Assert.assertEquals(2L, config_01.getNumSwitchboards());
		checkSubstationServerConfig(config_01, 0, "319-2", "????", "xxxxx",
				"?????", "Turbine hall (319), Zallaro", 12.097665, 55.687594, 9.5);
		checkSubstationServerConfig(config_01, 1, "319-3", "????", "xxxxx",
				"?????", "Turbine hall (319), Zallaro", 12.097665, 55.687594, 9.5);
	}

	@Test
	public final void testSwitchboard() throws Exception {
		// The same location values are expected on each switchboard as on the matching server
		// entry, so changing one set means changing the other to match.
		checkSwitchboard(ss_01[0], "319-2", "????", "xxxxx", "?????",
				"Turbine hall (319), Zallaro", 12.097665, 55.687594, 9.5);
		checkSwitchboard(ss_01[1], "319-3", "????", "xxxxx", "?????",
				"Turbine hall (319), Zallaro", 12.097665, 55.687594, 9.5);
	}

	@Test
	public final void testBay() throws Exception {
		// The trailing counts line up with the other tests. Grid has one breaker and the other
		// bays have two, which gives 17 breakers. Grid and B2B have no interlock, so 9 bays minus
		// 2 leaves 7 interlocks.
		checkBays(ss_01[0], 9, new BayHelper("Grid", 1, 0, 1),
				new BayHelper("Diesel", 2, 1, 1), new BayHelper("Dumpload", 2,
						1, 1), new BayHelper("B2B", 2, 0, 1), new BayHelper(
						"CEE", 2, 1, 1), new BayHelper("Aircon", 2, 1, 1),
				new BayHelper("Cable1", 2, 1, 1), new BayHelper("Cable2", 2, 1,
						1), new BayHelper("Solar", 2, 1, 1));
		// Every bay here has two breakers and one interlock, which matches the 20 breakers and 10
		// interlocks expected for this switchboard.
		checkBays(ss_01[1], 10, new BayHelper("B2 to 715-2", 2, 1, 1),
				new BayHelper("B1 to 715-2", 2, 1, 1),
				new BayHelper("A2 to 319-2", 2, 1, 1),
				new BayHelper("A1 to 319-2", 2, 1, 1),
				new BayHelper("C2 to 117-2", 2, 1, 1),
				new BayHelper("C1 to 117-2", 2, 1, 1),
				new BayHelper("B2B-Ship", 2, 1, 1),
				new BayHelper("B2B-Shore", 2, 1, 1),
				new BayHelper("E1 to 716-2", 2, 1, 1),
				new BayHelper("E2 to 716-2", 2, 1, 1));
	}

	@Test
	public final void testBusbar() throws Exception {
		// Busbar order gives the indexes used as the first breaker argument: on switchboard 0,
		// Grid is 0 and Local is 1. On switchboard 1, A, B, C and Grid are 0 to 3, so Shore-Grid
		// uses 3.
		checkBusbars(ss_01[0], 2, "Grid", "Local");
		checkBusbars(ss_01[1], 4, "Busbar A", "Busbar B", "Busbar C", "Grid");
	}

	@Test
	public final void testPanelInstrument() throws Exception {
		// The fourth argument runs 0 to 8 and follows the bay order in testBay. The third argument
		// is not in sequence: it starts at 1 and then jumps to 3.
		checkPanelInstruments(ss_01[0], 9, new InstrumentHelper("Grid",
				"DEIF MIC", 1, 0, 250, true, false), new InstrumentHelper(
				"Diesel", "DEIF MIC", 3, 1, 150, true, false),
				new InstrumentHelper("Dumpload", "DEIF MIC", 4, 2, 150, true,
						false), new InstrumentHelper("B2B", "DEIF MIC", 5, 3,
						150, true, false), new InstrumentHelper("CEE",
						"DEIF MIC", 6, 4, 100, true, false),
				new InstrumentHelper("Aircon", "DEIF MIC", 7, 5, 150, true,
						false), new InstrumentHelper("Cable1", "DEIF MIC", 8, 6,
						100, true, false), new InstrumentHelper("Cable2",
						"DEIF MIC", 9, 7, 150, true, false),
				new InstrumentHelper("Solar", "DEIF MIC-2", 10, 8, 100, true,
						false));
		// On this switchboard the third argument counts down from 6 to 1 and then stays at 1 for
		// the last four instruments. The fourth argument still follows bay order 0 to 9.
		checkPanelInstruments(ss_01[1], 10, new InstrumentHelper("B2",
				"DEIF MIC-2", 6, 0, 100, true, false), new InstrumentHelper(
				"B1", "DEIF MIC-2", 5, 1, 100, true, false),
				new InstrumentHelper("A2", "DEIF MIC", 4, 2, 100, true, false),
				new InstrumentHelper("A1", "DEIF MIC", 3, 3, 100, true, false),
				new InstrumentHelper("C2", "DEIF MIC", 2, 4, 100, true, false),
				new InstrumentHelper("C1", "DEIF MIC-2", 1, 5, 100, true, false),
				new InstrumentHelper("B2B-Ship", "DEIF MIC-2", 1, 6, 100, true,
						false), new InstrumentHelper("B2B-Shore",
						"DEIF MIC-2", 1, 7, 100, true, false),
				new InstrumentHelper("E1", "DEIF MIC-2", 1, 8, 100, true, false),
				new InstrumentHelper("E2", "DEIF MIC-2", 1, 9, 100, true, false));
	}

	@Test
	public final void testBreaker() throws Exception {
		// The integer arguments of each breaker are read as follows. The first is the busbar index
		// and the second the bay index. The third lines up with registers_01, for example 9 is
		// Solar-IL. The fourth lines up with bitconfigs_01: 0 is Single-1, and 2 and 3 are
		// Double-A and Double-B. The last is the interlock index, or -1 together with false for
		// the three breakers that have no interlock.
		checkBreakers(
				ss_01[0],
				registers_01,
				bitconfigs_01,
				17,
				new BreakerHelper("Grid", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS250N", "Bay 'Grid'"), 0, 0, 0, 0, false, -1),
				new BreakerHelper("Diesel-Grid", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS160N", "Bay 'Diesel'"), 0, 1, 1, 2, true, 0),
				new BreakerHelper("Diesel-Local", new PNPL("Merlin-Gerin",
						"XXX", "Compact NS160N", "Bay 'Diesel'"), 1, 1, 1, 3,
						true, 0),
				new BreakerHelper("Dumpload-Grid", new PNPL("Merlin-Gerin",
						"XXX", "Compact NS160N", "Bay 'Dumpload'"), 0, 2, 2, 2,
						true, 1), new BreakerHelper("Dumpload-Local",
						new PNPL("Merlin-Gerin", "XXX", "Compact NS160N",
								"Bay 'Dumpload'"), 1, 2, 2, 3, true, 1),
				new BreakerHelper("B2B-Grid", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'B2B'"), 0, 3, 4, 0, false, -1),
				new BreakerHelper("B2B-Local", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'B2B'"), 1, 3, 3, 0, false, -1),
				new BreakerHelper("CEE-Grid", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'CEE'"), 0, 4, 5, 2, true, 2),
				new BreakerHelper("CEE-Local", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'CEE'"), 1, 4, 5, 3, true, 2),
				new BreakerHelper("Aircon-Grid", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS160N", "Bay 'Aircon'"), 0, 5, 6, 2, true, 3),
				new BreakerHelper("Aircon-Local", new PNPL("Merlin-Gerin",
						"XXX", "Compact NS160N", "Bay 'Aircon'"), 1, 5, 6, 3,
						true, 3),
				new BreakerHelper("Cable1-Grid", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'Cable1'"), 0, 6, 7, 2, true, 4),
				new BreakerHelper("Cable1-Local", new PNPL("Merlin-Gerin",
						"XXX", "Compact NS100N", "Bay 'Cable1'"), 1, 6, 7, 3,
						true, 4),
				new BreakerHelper("Cable2-Grid", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS160N", "Bay 'Cable2'"), 0, 7, 8, 2, true, 5),
				new BreakerHelper("Cable2-Local", new PNPL("Merlin-Gerin",
						"XXX", "Compact NS160N", "Bay 'Cable2'"), 1, 7, 8, 3,
						true, 5),
				new BreakerHelper("Solar-Grid", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS160N", "Bay 'Solar'"), 0, 8, 9, 2, true, 6),
				new BreakerHelper("Solar-Local", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS160N", "Bay 'Solar'"), 1, 8, 9, 3, true, 6));
		// The register index continues from 10 (B2-IL) to 19 (E2-IL). Within each pair, the first
		// breaker uses bit configuration 2 and the second uses 3, and the interlock index equals
		// the bay index.
		checkBreakers(
				ss_01[1],
				registers_01,
				bitconfigs_01,
				20,
				new BreakerHelper("B2-A", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'B2 to 715-2'"), 0, 0, 10, 2,
						true, 0),
				new BreakerHelper("B2-B", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'B2 to 715-2'"), 1, 0, 10, 3,
						true, 0),
				new BreakerHelper("B1-B", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'B1 to 715-2'"), 1, 1, 11, 2,
						true, 1),
				new BreakerHelper("B1-C", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'B1 to 715-2'"), 2, 1, 11, 3,
						true, 1),
				new BreakerHelper("A2-B", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'A2 to 319-2'"), 1, 2, 12, 2,
						true, 2),
				new BreakerHelper("A2-C", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'A2 to 319-2'"), 2, 2, 12, 3,
						true, 2),
				new BreakerHelper("A1-A", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'A1 to 319-2'"), 0, 3, 13, 2,
						true, 3),
				new BreakerHelper("A1-C", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'A1 to 319-2'"), 2, 3, 13, 3,
						true, 3),
				new BreakerHelper("C2-A", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'C2 to 117-2'"), 0, 4, 14, 2,
						true, 4),
				new BreakerHelper("C2-B", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'C2 to 117-2'"), 1, 4, 14, 3,
						true, 4),
				new BreakerHelper("C1-A", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'C1 to 117-2'"), 0, 5, 15, 2,
						true, 5),
				new BreakerHelper("C1-C", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'C1 to 117-2'"), 2, 5, 15, 3,
						true, 5),
				new BreakerHelper("Ship-B", new PNPL("Merlin-Gerin", "XXX",
						"Compact NSX160B", "Bay 'B2B-Ship'"), 1, 6, 16, 2,
						true, 6),
				new BreakerHelper("Ship-C", new PNPL("Merlin-Gerin", "XXX",
						"Compact NSX160B", "Bay 'B2B-Ship'"), 2, 6, 16, 3,
						true, 6),
				new BreakerHelper("Shore-A", new PNPL("Merlin-Gerin", "XXX",
						"Compact NSX160B", "Bay 'B2B-Shore'"), 0, 7, 17, 2,
						true, 7),
				new BreakerHelper("Shore-Grid", new PNPL("Merlin-Gerin", "XXX",
						"Compact NSX160B", "Bay 'B2B-Shore'"), 3, 7, 17, 3,
						true, 7),
				new BreakerHelper("E1-A", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'E1 to 716-2'"), 0, 8, 18, 2,
						true, 8),
				new BreakerHelper("E1-C", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'E1 to 716-2'"), 2, 8, 18, 3,
						true, 8),
				new BreakerHelper("E2-A", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'E2 to 716-2'"), 0, 9, 19, 2,
						true, 9),
				new BreakerHelper("E2-B", new PNPL("Merlin-Gerin", "XXX",
						"Compact NS100N", "Bay 'E2 to 716-2'"), 1, 9, 19, 3,
						true, 9));
	}

	@Test
	public final void testInterlock() throws Exception {
		// The two numbers are positions in the breaker list passed to checkBreakers. For example,
		// CEE-IL gets 7 and 8 because B2B-Grid and B2B-Local occupy positions 5 and 6.
		checkInterlocks(ss_01[0], 7, new InterlockHelper("Diesel-IL", 1, 2),
				new InterlockHelper("Dumpload-IL", 3, 4), new InterlockHelper(
						"CEE-IL", 7, 8), new InterlockHelper("Aircon-IL", 9, 10),
				new InterlockHelper("Cable1-IL", 11, 12), new InterlockHelper(
						"Cable2-IL", 13, 14), new InterlockHelper("Solar-IL", 15, 16));
		// Each bay holds two breakers, so interlock k uses breaker positions 2k and 2k+1, for
		// example E2-IL with k=9 gives 18 and 19.
		checkInterlocks(ss_01[1], 10, new InterlockHelper("B2-IL", 0, 1),
				new InterlockHelper("B1-IL", 2, 3), new InterlockHelper("A2-IL", 4, 5),
				new InterlockHelper("A1-IL", 6, 7), new InterlockHelper("C2-IL", 8, 9),
				new InterlockHelper("C1-IL", 10, 11), new InterlockHelper("Ship-IL", 12, 13),
				new InterlockHelper("Shore-IL", 14, 15), new InterlockHelper("E1-IL", 16, 17),
				new InterlockHelper("E2-IL", 18, 19));
	}

	@Test
	public final void testStandardSubstationConfig() throws Exception {
		// Only the configuration-level port is expected to be null. The device path is checked
		// through the PLC's own settings on the next line.
		Assert.assertEquals(null, config_01.getPLCTTYPort());
		// The same mapped registers_01 array is handed to the PLC check, so the register table has
		// to stay valid for both this check and the breaker checks.
		checkPLC(config_01.getPLC(), registers_01, "PLC-319", "/dev/ttyS1", null, false, true, 98);
		// The last argument is the switchboard whose instruments use the bus. Buses 0 to 4 are 0
		// and buses 5 to 11 are 1, which the correlations below confirm.
		checkInstrumentBuses(config_01, 12, new InstrumentBusHelper("IMB-319-2a", null, "192.168.2.24", true, false, 0),
				new InstrumentBusHelper("IMB-319-2b", null, "192.168.2.24", true, false, 0),
				new InstrumentBusHelper("IMB-319-2c", null, "192.168.2.24", true, false, 0),
				new InstrumentBusHelper("IMB-319-2d", null, "192.168.2.24", true, false, 0),
				new InstrumentBusHelper("IMB-319-Solar", null, "192.168.2.81", true, false, 0),
				new InstrumentBusHelper("IMB-319-3a", null, "192.168.2.22", true, false, 1),
				new InstrumentBusHelper("IMB-319-3b", null, "192.168.2.22", true, false, 1),
				new InstrumentBusHelper("IMB-319-3c", null, "192.168.2.22", true, false, 1),
				new InstrumentBusHelper("IMB-319-3-Ship", null, "192.168.2.82", true, false, 1),
				new InstrumentBusHelper("IMB-319-3-Shore", null, "192.168.2.83", true, false, 1),
				new InstrumentBusHelper("IMB-319-3-E1", null, "192.168.2.84", true, false, 1),
				new InstrumentBusHelper("IMB-319-3-E2", null, "192.168.2.85", true, false, 1));
		// Each entry gives a switchboard, an instrument, a bus and a slot. Buses 0 to 3 each carry
		// two instruments of switchboard 0 and bus 4 carries one. Switchboard 1 fills buses 5 to 7
		// in reverse instrument order (5 and 4, then 3 and 2, then 1 and 0), and buses 8 to 11
		// each carry one instrument.
		checkInstrumentCorrelations(config_01,
				new InstrumentCorrelationHelper(0, 0, 0, 0), new InstrumentCorrelationHelper(0, 1, 0, 1),
				new InstrumentCorrelationHelper(0, 2, 1, 0), new InstrumentCorrelationHelper(0, 3, 1, 1),
				new InstrumentCorrelationHelper(0, 4, 2, 0), new InstrumentCorrelationHelper(0, 5, 2, 1),
				new InstrumentCorrelationHelper(0, 6, 3, 0), new InstrumentCorrelationHelper(0, 7, 3, 1),
				new InstrumentCorrelationHelper(0, 8, 4, 0), new InstrumentCorrelationHelper(1, 5, 5, 0),
				new InstrumentCorrelationHelper(1, 4, 5, 1), new InstrumentCorrelationHelper(1, 3, 6, 0),
				new InstrumentCorrelationHelper(1, 2, 6, 1), new InstrumentCorrelationHelper(1, 1, 7, 0),
				new InstrumentCorrelationHelper(1, 0, 7, 1), new InstrumentCorrelationHelper(1, 6, 8, 0),
				new InstrumentCorrelationHelper(1, 7, 9, 0), new InstrumentCorrelationHelper(1, 8, 10, 0),
				new InstrumentCorrelationHelper(1, 9, 11, 0));
		// There is one entry per breaker, given as switchboard, bay and position within the bay.
		// Bay 0 of switchboard 0 has only position 0, and every other bay has 0 and 1, which adds
		// up to 17 plus 20 entries.
		checkSwitchboardForBreakerCorrelations(config_01,
				new switchboardForBreakerCorrelationHelper(0, 0, 0), 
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
				new switchboardForBreakerCorrelationHelper(0, 8, 1), 
				new switchboardForBreakerCorrelationHelper(1, 0, 0),
				new switchboardForBreakerCorrelationHelper(1, 0, 1), 
				new switchboardForBreakerCorrelationHelper(1, 1, 0),
				new switchboardForBreakerCorrelationHelper(1, 1, 1), 
				new switchboardForBreakerCorrelationHelper(1, 2, 0),
				new switchboardForBreakerCorrelationHelper(1, 2, 1), 
				new switchboardForBreakerCorrelationHelper(1, 3, 0),
				new switchboardForBreakerCorrelationHelper(1, 3, 1), 
				new switchboardForBreakerCorrelationHelper(1, 4, 0),
				new switchboardForBreakerCorrelationHelper(1, 4, 1), 
				new switchboardForBreakerCorrelationHelper(1, 5, 0),
				new switchboardForBreakerCorrelationHelper(1, 5, 1), 
				new switchboardForBreakerCorrelationHelper(1, 6, 0),
				new switchboardForBreakerCorrelationHelper(1, 6, 1), 
				new switchboardForBreakerCorrelationHelper(1, 7, 0),
				new switchboardForBreakerCorrelationHelper(1, 7, 1), 
				new switchboardForBreakerCorrelationHelper(1, 8, 0),
				new switchboardForBreakerCorrelationHelper(1, 8, 1), 
				new switchboardForBreakerCorrelationHelper(1, 9, 0),
				new switchboardForBreakerCorrelationHelper(1, 9, 1));
	}
}
