/*
 * Checks that the hardware description in conf/syslab-11/hardware.xml is parsed into the expected
 * substation model: three switchboards with their bays, busbars, panel instruments, breakers and
 * interlocks, plus the PLC, the instrument buses and two cross-index tables. The configuration is
 * read once in a static initializer. setUpBeforeClass then takes the switchboard array and builds
 * the bit-configuration and register helper tables, mapping each register against the bit
 * configurations. Each test reads this shared static state and hands expected values to check
 * methods inherited from BaseSubstationConfigTest. No test method reassigns the fields, so the
 * tests do not depend on one another's order.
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

public class StandardSubstationConfig_11_Test extends BaseSubstationConfigTest {

	/**
	 * Shared by every test and set once, when the class is initialized.
	 */
	private static StandardSubstationConfig config_11;
	/**
	 * Filled from getSwitchboards in setUpBeforeClass; testSwitchboard pins index 0 to "117-2", 1
	 * to "117-4" and 2 to "117-5", and the later tests rely on that order.
	 */
	private static Switchboard[] ss_11;
	
	private static BitconfigHelper[] bitconfigs_11;
	/**
	 * Register expectations shared by all three switchboards, not split per switchboard, so
	 * breaker register indices keep counting across boards (10 to 12 on the second, 13 to 19 on
	 * the third).
	 */
	private static RegisterHelper[] registers_11;
	
	static {
		// Runs before setUpBeforeClass. An exception here fails class initialization, so every
		// test errors. A null result would already throw a NullPointerException at the
		// getSwitchboards call in setUpBeforeClass.
		config_11 = StandardSubstationConfig.readConfig("conf/syslab-11/hardware.xml");
	}

	
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		
		ss_11 = config_11.getSwitchboards();
		
		// Four bit configurations whose names are what the register helpers below refer to; the
		// numeric arguments are passed through unchanged to the helper.
		bitconfigs_11 = new BitconfigHelper[] {
				new BitconfigHelper("Single-1",2,1,128,2,1),
				new BitconfigHelper("Single-2",2,1,128,4,1),
				new BitconfigHelper("Double-A",6,1,128,4,1),
				new BitconfigHelper("Double-B",5,2,1024,4,2)
			};
		
		// Twenty registers in a fixed order. In testBreaker the fifth BreakerHelper argument
		// equals the index of the same-named entry here: Grid is 0, Machine-BB1 is 3, ChgPost-IL
		// is 19. Inserting or reordering entries therefore shifts those expected values.
		registers_11 = new RegisterHelper[] {
				new RegisterHelper("Grid",520,-1,1,new String[] {"Single-1"}),
				new RegisterHelper("Grid-IL",521,501,2,new String[] {"Double-B","Double-A"}),
				new RegisterHelper("Battery-IL",523,503,2,new String[] {"Double-B","Double-A"}),
				new RegisterHelper("Machine-BB1",518,519,1,new String[] {"Single-1"}),
				new RegisterHelper("Machine-BB2",524,504,1,new String[] {"Single-1"}),
				new RegisterHelper("Ext117-5-BB1",516,517,1,new String[] {"Single-1"}),
				new RegisterHelper("Ext117-5-BB2",525,505,1,new String[] {"Single-1"}),
				new RegisterHelper("Cable1-IL",526,506,2,new String[] {"Double-A","Double-B"}),
				new RegisterHelper("Cable2-IL",527,507,2,new String[] {"Double-A","Double-B"}),
				new RegisterHelper("Solar-IL",550,555,2,new String[] {"Double-A","Double-B"}),
				new RegisterHelper("Transformer",528,508,1,new String[] {"Single-1"}),
				new RegisterHelper("EDISON3",529,509,1,new String[] {"Single-1"}),
				new RegisterHelper("NEVIC",538,539,1,new String[] {"Single-1"}),
				new RegisterHelper("CableD1-IL",530,510,2,new String[] {"Double-A","Double-B"}),
				new RegisterHelper("Ext117-2-BB1",536,537,1,new String[] {"Single-1"}),
				new RegisterHelper("Ext117-2-BB2",531,511,1,new String[] {"Single-1"}),
				new RegisterHelper("CEE-IL",532,512,2,new String[] {"Double-A","Double-B"}),
				new RegisterHelper("EDISON1-IL",533,513,2,new String[] {"Double-A","Double-B"}),
				new RegisterHelper("EDISON2-IL",534,514,2,new String[] {"Double-A","Double-B"}),
				new RegisterHelper("ChgPost-IL",535,515,2,new String[] {"Double-A","Double-B"})
			};
	
		// Must run after both arrays exist, since checkBreakers and checkPLC receive the mapped
		// registers. Each register gets its own new Vector built from the same four helper
		// objects, so one call's changes to its list cannot reach another register's list.
		for (int i=0; i<registers_11.length; i++)
			registers_11[i].map (new Vector<BitconfigHelper> (Arrays.asList(bitconfigs_11)));
	}


	@Test
	public final void testNotNull () throws Exception {
		// Mostly documents the expectation, since a null config already makes setUpBeforeClass
		// fail before any test runs.
		Assert.assertNotNull(config_11);
	}

	@Test
	public final void testCommonDeviceConfig () throws Exception {
		checkCommonDeviceConfig(config_11, "Substations 117", "StandardSwitchboard");
	}

	@Test
	public final void testSubstationServerConfig () throws Exception {
		// The count is asserted first so that a wrong number of switchboards fails here rather
		// than inside the index-based checks below.
		Assert.assertEquals(3, config_11.getNumSwitchboards());
		checkSubstationServerConfig(config_11, 0, "117-2", "????", "xxxxx", "?????", "DR1 hall (117), Zallaro", 12.097576, 55.692448, 9.5);
		checkSubstationServerConfig(config_11, 1, "117-4", "????", "xxxxx", "?????", "DR1 hall (117), Zallaro", 12.097576, 55.692448, 9.5);
		checkSubstationServerConfig(config_11, 2, "117-5", "????", "xxxxx", "?????", "DR1 hall (117), Zallaro", 12.097576, 55.692448, 9.5);
	}

	@Test
	public final void testSwitchboard () throws Exception {
		// Repeats the values from testSubstationServerConfig, but reads them from the array
		// returned by getSwitchboards rather than by index through the config. The two views must
		// agree.
		checkSwitchboard(ss_11[0], "117-2", "????", "xxxxx", "?????", "DR1 hall (117), Zallaro", 12.097576, 55.692448, 9.5);
		checkSwitchboard(ss_11[1], "117-4", "????", "xxxxx", "?????", "DR1 hall (117), Zallaro", 12.097576, 55.692448, 9.5);
		checkSwitchboard(ss_11[2], "117-5", "????", "xxxxx", "?????", "DR1 hall (117), Zallaro", 12.097576, 55.692448, 9.5);
	}


	@Test
	public final void testBay () throws Exception {
		// The second argument equals the number of BayHelpers passed. Each BayHelper's second
		// number equals the breakers listed for that bay in testBreaker. For example, Grid's 3
		// counts Grid, Busbar1-Grid and Busbar2-Grid, and every other bay on this board has 2.
		checkBays(ss_11[0], 7,
				new BayHelper("Grid", 3, 1, 1),
				new BayHelper("Battery", 2, 1, 1),
				new BayHelper("Machine", 2, 0, 1),
				new BayHelper("Ext117-5", 2, 0, 0),
				new BayHelper("Cable1", 2, 1, 1),
				new BayHelper("Cable2", 2, 1, 1),
				new BayHelper("Solar", 2, 1, 1)
				);
		
		checkBays(ss_11[1], 3,
				new BayHelper("Transformer", 1, 0, 1),
				new BayHelper("EDISON3", 1, 0, 1),
				new BayHelper("NEVIC", 1, 0, 0)
				);

		checkBays(ss_11[2], 6,
				new BayHelper("D1", 2, 1, 1),
				new BayHelper("Ext117-2", 2, 0, 0),
				new BayHelper("CEE", 2, 1, 1),
				new BayHelper("EDISON1", 2, 1, 1),
				new BayHelper("EDISON2", 2, 1, 1),
				new BayHelper("Chg post", 2, 1, 1)
				);
	}

	@Test
	public final void testBusbar () throws Exception {
		// Only the first switchboard has a third busbar, named after the Grid bay.
		checkBusbars(ss_11[0], 3, "Busbar 1", "Busbar 2", "Grid");
		checkBusbars(ss_11[1], 1, "Busbar 1");
		checkBusbars(ss_11[2], 2, "Busbar 1", "Busbar 2");
	}

	@Test
	public final void testPanelInstrument () throws Exception {
		
		// The fourth argument counts up from 0 within each switchboard (0 to 5 here, 0 to 1 and 0
		// to 4 below). These are the same pairs that open each entry of the instrument correlation
		// table in testStandardSubstationConfig.
		checkPanelInstruments(ss_11[0], 6,
				new InstrumentHelper ("Grid", "DEIF MIC", 1, 0, 250, true, false),
				new InstrumentHelper ("Battery", "DEIF MIC", 3, 1, 100, true, false),
				new InstrumentHelper ("Machine set", "DEIF MIC", 4, 2, 100, true, false),
				new InstrumentHelper ("Cable C1", "DEIF MIC", 6, 3, 100, true, true),
				new InstrumentHelper ("Cable C2", "DEIF MIC", 7, 4, 100, true, false),
				new InstrumentHelper ("Solar",  "DEIF MIC-2", 1, 5, 100, true, false)
				);
		
		checkPanelInstruments(ss_11[1], 2,
				new InstrumentHelper ("Transformer",  "DEIF MIC-2", 1, 0, 1000, true, false),
				new InstrumentHelper ("EDISON3", "DEIF MIC-2", 2, 1, 600, true, true)
				);
		
		checkPanelInstruments(ss_11[2], 5, 
				new InstrumentHelper ("Cable D1", "DEIF MIC", 3, 0, 100, true, false),
				new InstrumentHelper ("CEE", "DEIF MIC", 4, 1, 100, true, false),
				new InstrumentHelper ("EDISON1", "DEIF MIC", 5, 2, 100, true, true),
				new InstrumentHelper ("EDISON2", "DEIF MIC", 6, 3, 100, true, true),
				new InstrumentHelper ("ChgPost", "DEIF MIC", 7, 4, 100, true, true)
				);
	}

	@Test
	public final void testBreaker () throws Exception {
		// The fourth argument matches the bay's position in testBay, and the fifth matches the
		// register index. Breakers with the flag true carry, as their last value, the position of
		// their interlock in testInterlock: Battery-BB1 and Battery-BB2 both carry 1, which is
		// Battery-IL. Breakers with the flag false carry -1.
		checkBreakers(ss_11[0], registers_11, bitconfigs_11, 15,
				new BreakerHelper("Grid", new PNPL("Merlin-Gerin", "XXX", "Compact NS160N", "Bay 'Grid'"), 2, 0, 0, 0, false, -1),
				new BreakerHelper("Busbar1-Grid", new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Grid'"), 0, 0, 1, 3, true, 0),
				new BreakerHelper("Busbar2-Grid", new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Grid'"), 1, 0, 1, 2, true, 0),
				new BreakerHelper("Battery-BB1",  new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Battery'"), 0, 1, 2, 3, true, 1),
				new BreakerHelper("Battery-BB2",  new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Battery'"), 1, 1, 2, 2, true, 1),
				new BreakerHelper("Machine-BB1",  new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Machine'"), 0, 2, 3, 0, false, -1),
				new BreakerHelper("Machine-BB2",  new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Machine'"), 1, 2, 4, 0, false, -1),
				new BreakerHelper("Ext117-5-BB1", new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Ext117-5'"), 0, 3, 5, 0, false, -1),
				new BreakerHelper("Ext117-5-BB2", new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Ext117-5'"), 1, 3, 6, 0, false, -1),
				new BreakerHelper("Cable1-BB1",   new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Cable1'"), 0, 4, 7, 3, true, 2),
				new BreakerHelper("Cable1-BB2",   new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Cable1'"), 1, 4, 7, 2, true, 2),
				new BreakerHelper("Cable2-BB1",   new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Cable2'"), 0, 5, 8, 3, true, 3),
				new BreakerHelper("Cable2-BB2",   new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Cable2'"), 1, 5, 8, 2, true, 3),
				new BreakerHelper("Solar-BB1",    new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Solar'"), 0, 6, 9, 3, true, 4),
				new BreakerHelper("Solar-BB2",    new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Solar'"), 1, 6, 9, 2, true, 4)
				);
		
		// Single-breaker bays, so every position within the bay is 0 and no breaker here belongs
		// to an interlock.
		checkBreakers(ss_11[1], registers_11, bitconfigs_11, 3,
				new BreakerHelper("Transformer", new PNPL("Merlin-Gerin", "XXX", "Masterpact 10N", "Bay 'Transformer'"), 0, 0, 10, 0, false, -1),
				new BreakerHelper("EDISON3",     new PNPL("Merlin-Gerin", "XXX", "Compact NSX630N", "Bay 'EDISON3'"), 0, 1, 11, 0, false, -1),
				new BreakerHelper("NEVIC",       new PNPL("Merlin-Gerin", "XXX", "Compact NSX160B", "Bay 'NEVIC'"), 0, 2, 12, 0, false, -1)
				);
		
		// Bay positions follow testBay's order for this board, with Ext117-2 at position 1 as its
		// only pair without an interlock. That is why the interlock values skip from 0 to 1 at
		// CEE.
		checkBreakers(ss_11[2], registers_11, bitconfigs_11, 12,
				new BreakerHelper("CableD1-BB1",  new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'D1'"), 0, 0, 13, 3, true, 0),
				new BreakerHelper("CableD1-BB2",  new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'D1'"), 1, 0, 13, 2, true, 0),
				new BreakerHelper("Ext117-2-BB1", new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Ext117-2'"), 0, 1, 14, 0, false, -1),
				new BreakerHelper("Ext117-2-BB2", new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Ext117-2'"), 1, 1, 15, 0, false, -1),
				new BreakerHelper("CEE-BB1",      new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'CEE'"), 0, 2, 16, 3, true, 1),
				new BreakerHelper("CEE-BB2",      new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'CEE'"), 1, 2, 16, 2, true, 1),
				new BreakerHelper("EDISON1-BB1",  new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'EDISON1'"), 0, 3, 17, 3, true, 2),
				new BreakerHelper("EDISON1-BB2",  new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'EDISON1'"), 1, 3, 17, 2, true, 2),
				new BreakerHelper("EDISON2-BB1",  new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'EDISON2'"), 0, 4, 18, 3, true, 3),
				new BreakerHelper("EDISON2-BB2",  new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'EDISON2'"), 1, 4, 18, 2, true, 3),
				new BreakerHelper("ChgPost-BB1",  new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Chg post'"), 0, 5, 19, 3, true, 4),
				new BreakerHelper("ChgPost-BB2",  new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Chg post'"), 1, 5, 19, 2, true, 4)
				);
	}

	@Test
	public final void testInterlock () throws Exception {
		// The two numbers are positions in the board's breaker list from testBreaker. Grid-IL 1,2
		// are Busbar1-Grid and Busbar2-Grid. Cable1-IL 10,9 are Cable1-BB2 and Cable1-BB1, so the
		// order differs from Grid-IL and Battery-IL and must be kept as written.
		checkInterlocks(ss_11[0], 5,
				new InterlockHelper("Grid-IL", 1, 2),
				new InterlockHelper ("Battery-IL", 3, 4),
				new InterlockHelper("Cable1-IL", 10, 9),
				new InterlockHelper("Cable2-IL", 12, 11),
				new InterlockHelper("Solar-IL", 14, 13)
				);
		
		// The second switchboard has no interlocks, so no helpers are passed and only the count of
		// zero is checked.
		checkInterlocks(ss_11[1], 0);
		
		// Same rule on the third board: CableD1-IL 1,0 are CableD1-BB2 and CableD1-BB1, and CEE-IL
		// 5,4 skips positions 2 and 3, which hold the Ext117-2 breakers.
		checkInterlocks(ss_11[2], 5,
				new InterlockHelper("CableD1-IL", 1, 0),
				new InterlockHelper("CEE-IL", 5, 4),
				new InterlockHelper("EDISON1-IL", 7, 6),
				new InterlockHelper("EDISON2-IL", 9, 8),
				new InterlockHelper("ChgPost-IL", 11, 10)
				);
	}


	@Test
	public final void testStandardSubstationConfig () throws Exception {
		// The config-level PLC port is expected to be null, while the PLC's own settings are
		// checked on the next line.
		Assert.assertEquals(null, config_11.getPLCTTYPort());
		
		// Receives the mapped registers_11, so it depends on setUpBeforeClass having run, which
		// JUnit ensures before any test.
		checkPLC(config_11.getPLC(), registers_11, "PLC-117", "/dev/ttyS1", null, false, true, 98);
		
		// The last argument groups the nine buses by switchboard: four under 0, two under 1 and
		// three under 2. Several buses share one host value.
		checkInstrumentBuses(config_11, 9,
				new InstrumentBusHelper("IMB-117-2a", null, "192.168.2.23", true, false, 0),
				new InstrumentBusHelper("IMB-117-2b", null, "192.168.2.23", true, false, 0),
				new InstrumentBusHelper("IMB-117-2c", null, "192.168.2.23", true, false, 0),
				new InstrumentBusHelper("IMB-117-Solar", null, "192.168.2.80", true, false, 0),
				new InstrumentBusHelper("IMB-117-4-Transformer", null, "192.168.2.90", true, false, 1),
				new InstrumentBusHelper("IMB-117-4", null, "192.168.2.21", true, false, 1),
				new InstrumentBusHelper("IMB-117-5a", null, "192.168.2.21", true, false, 2),
				new InstrumentBusHelper("IMB-117-5b", null, "192.168.2.21", true, false, 2),
				new InstrumentBusHelper("IMB-117-5c", null, "192.168.2.21", true, false, 2)
				);
		
		// Thirteen entries, one per panel instrument (6 + 2 + 5). The first two values are
		// switchboard and instrument position, and the third, 0 to 8, falls within the nine buses
		// above. Each bus index appears only with the switchboard that its bus helper names: buses
		// 0 to 3 with board 0, 4 and 5 with board 1, 6 to 8 with board 2.
		checkInstrumentCorrelations(config_11,
				new InstrumentCorrelationHelper(0, 0 , 0, 0),
				new InstrumentCorrelationHelper(0, 1 , 1, 0),
				new InstrumentCorrelationHelper(0, 2 , 1, 1),
				new InstrumentCorrelationHelper(0, 3 , 2, 0),
				new InstrumentCorrelationHelper(0, 4 , 2, 1),
				new InstrumentCorrelationHelper(0, 5 , 3, 0),
				new InstrumentCorrelationHelper(1, 0 , 4, 0),
				new InstrumentCorrelationHelper(1, 1 , 5, 0),
				new InstrumentCorrelationHelper(2, 0 , 6, 0),
				new InstrumentCorrelationHelper(2, 1 , 6, 1),
				new InstrumentCorrelationHelper(2, 2 , 7, 0),
				new InstrumentCorrelationHelper(2, 3 , 7, 1),
				new InstrumentCorrelationHelper(2, 4 , 8, 0)
				);
	
		// Thirty entries, one per breaker (15 + 3 + 12), keyed by switchboard, bay and position
		// within the bay. Bay 0 of the first board is the only one reaching position 2, matching
		// its three breakers. The second board's bays each stop at position 0.
		checkSwitchboardForBreakerCorrelations(config_11,
				new switchboardForBreakerCorrelationHelper(0, 0, 0),
				new switchboardForBreakerCorrelationHelper(0, 0, 1),
				new switchboardForBreakerCorrelationHelper(0, 0, 2),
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
				new switchboardForBreakerCorrelationHelper(1, 0, 0),
				new switchboardForBreakerCorrelationHelper(1, 1, 0),
				new switchboardForBreakerCorrelationHelper(1, 2, 0),
				new switchboardForBreakerCorrelationHelper(2, 0, 0),
				new switchboardForBreakerCorrelationHelper(2, 0, 1),
				new switchboardForBreakerCorrelationHelper(2, 1, 0),
				new switchboardForBreakerCorrelationHelper(2, 1, 1),
				new switchboardForBreakerCorrelationHelper(2, 2, 0),
				new switchboardForBreakerCorrelationHelper(2, 2, 1),
				new switchboardForBreakerCorrelationHelper(2, 3, 0),
				new switchboardForBreakerCorrelationHelper(2, 3, 1),
				new switchboardForBreakerCorrelationHelper(2, 4, 0),
				new switchboardForBreakerCorrelationHelper(2, 4, 1),
				new switchboardForBreakerCorrelationHelper(2, 5, 0),
				new switchboardForBreakerCorrelationHelper(2, 5, 1)
				);
		
	}

}
