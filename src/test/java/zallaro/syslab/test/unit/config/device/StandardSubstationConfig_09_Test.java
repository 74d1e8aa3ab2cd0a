/*
 * Checks that the Syslab-09 hardware description is read into a StandardSubstationConfig holding
 * the expected values. The file is parsed once into a static field. setUpBeforeClass then builds
 * the switchboard array, the breaker-type table and the register table that several tests share.
 * Each test hands expected values to check methods inherited from BaseSubstationConfigTest and
 * only reads this shared state. Several number columns line up with positions in other tests'
 * lists, so reordering one list means checking those columns too.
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
 * This class can be used to test the standard substation configuration.
 * This test corresponds to Syslab-09 configuration.
 * 
 */

public class StandardSubstationConfig_09_Test extends BaseSubstationConfigTest {

	/**
	 * Parsed during class initialisation, which the JVM completes before JUnit calls
	 * setUpBeforeClass, so the fields below can be derived from it.
	 */
	private static StandardSubstationConfig config_09 = StandardSubstationConfig.readConfig("conf/syslab-09/hardware.xml");
	/**
	 * Filled once in setUpBeforeClass and only read by the tests; index 0 is the single
	 * switchboard that testSubstationServerConfig expects.
	 */
	private static Switchboard[] ss_09;
	private static BitconfigHelper[] bitconfigs_09;
	private static RegisterHelper[] registers_09;
		
    /**
     * Runs once before any test, after config_09 has been parsed, and builds the tables that
     * testBreaker and testStandardSubstationConfig read.
     */
    @BeforeClass
    public static void setUpBeforeClass() throws Exception {
    	ss_09 = config_09.getSwitchboards();
    	
    	/**
    	 * Syslab-09 contains two types of breakers
    	 * Bitconfigs represent these types as opposed to the instances
    	 */
		bitconfigs_09 = new BitconfigHelper[]{
				new BitconfigHelper("Single-1", 2, 1, 1<<7, 2, 1),
				new BitconfigHelper("Single-2", 2, 1, 1<<7, 4, 1),
				new BitconfigHelper("Double-A", 6, 1, 1<<7, 4, 1),
				new BitconfigHelper("Double-B", 5, 2, 1<<10, 4, 2)
				};
    	
		// Nine registers; the fourth argument is 1 where one type name follows and 2 where two
		// follow, as with Gaia-IL listing Double-A and Double-B. Every name given here appears as
		// a name in bitconfigs_09.
		registers_09 = new RegisterHelper[] {
				new RegisterHelper("Grid",      150, 100, 1, 	new String[]{"Single-1"}),
				new RegisterHelper("Busbar1-Grid",       151, 101, 1, 	new String[]{"Single-1"}),
				new RegisterHelper("Busbar2-Grid",       152, 102, 1, 	new String[]{"Single-1"}),
				new RegisterHelper("Gaia-IL",       155, 105, 2, 	new String[]{"Double-A", "Double-B"}),
				new RegisterHelper("Flexhouse-IL",       154, 104, 2, 	new String[]{"Double-A", "Double-B"}),
				new RegisterHelper("Solar-IL",       156, 106, 2, 	new String[]{"Double-A", "Double-B"}),
				new RegisterHelper("Cable2-IL",       157, 107, 2, 	new String[]{"Double-A", "Double-B"}),
				new RegisterHelper("Cable1-IL",       153, 103, 2, 	new String[]{"Double-A", "Double-B"}),
				new RegisterHelper("CableF1-IL",       158, 108, 2, 	new String[]{"Double-A", "Double-B"})
				};
		
		/* Connecting registers with bitconfigs */						
		for (int i=0; i<registers_09.length; i++) {
			// Each register receives its own Vector copied from the bitconfig array, so one
			// register's map call cannot change the list another register sees.
			registers_09[i].map(new Vector<BitconfigHelper>(Arrays.asList(bitconfigs_09)));
		}
    }

	@Test
	public final void testNotNull() throws Exception {
		// If readConfig returned null, this test reports it directly instead of the others failing
		// on a null dereference.
		Assert.assertNotNull(config_09);
	}

	@Test
	public final void testCommonDeviceConfig() throws Exception {
		checkCommonDeviceConfig(config_09,
				"Substation 715",						// name
				"StandardSwitchboard");					// default config for new switchboards
	}

	@Test
	public final void testSubstationServerConfig() throws Exception {
		// Exactly one switchboard is expected, which is why the other tests only look at ss_09[0].
		Assert.assertEquals(1, config_09.getNumSwitchboards());
		
		// The 0 selects the first switchboard; the same id, SCL fields, comment and coordinates
		// are checked again on the Switchboard object in testSwitchboard.
		checkSubstationServerConfig(config_09, 0,
				"715-2", 							// id of the root switchboard
				"????",									// scl type
				"xxxxx",								// name of the SCL file
				"?????",								// scl record
				"Utility shed next to flexhouse (715), Zallaro",// comment
				12.098354340000000, 55.686754690000000, 9.5);			// gps
	}
	
	@Test
	public final void testSwitchboard() throws Exception {
		// Unlike testSubstationServerConfig, this reads the values from the Switchboard returned
		// by getSwitchboards rather than through the config.
		checkSwitchboard(ss_09[0],
				"715-2", 							// id
				"????",									// scl type
				"xxxxx",								// name of the SCL file
				"?????",								// scl record
				"Utility shed next to flexhouse (715), Zallaro",// comment
				12.098354340000000, 55.686754690000000, 9.5);			// gps
	}
	
	@Test
	public final void testBay() throws Exception {
		// Seven bays whose second numbers sum to 3 + 6 × 2 = 15, the breaker count passed to
		// checkBreakers. The bay order here gives the positions 0 to 6 that recur in the breaker
		// and switchboard correlation tables.
		checkBays(ss_09[0], 7,
				new BayHelper("Grid",        3, 1, 1),
				new BayHelper("Gaia",        2, 1, 1),
				new BayHelper("Flexhouse",   2, 1, 1),
				new BayHelper("Solar",       2, 1, 1),
				new BayHelper("CableF1",     2, 1, 1),
				new BayHelper("Cable2",     2, 1, 1),
				new BayHelper("Cable1",     2, 1, 1)
		);

	}
	
	@Test
	public final void testBusbar() throws Exception {
		// Three busbars are expected, named in the order given.
		checkBusbars(ss_09[0], 3, "Busbar 1", "Busbar 2", "Grid");

	}
	
	@Test
	public final void testPanelInstrument() throws Exception {
		// The fourth number runs 0 to 6 in the same order as the bays in testBay; only Grid has
		// 250 in the next column, and the other six have 100.
		checkPanelInstruments(ss_09[0], 7,
				new InstrumentHelper("Grid",        "DEIF MIC-2", 1, 0,    250, true, false),
				new InstrumentHelper("Gaia",        "DEIF MIC-2", 1, 1,   100, true, false),
				new InstrumentHelper("Flexhouse",   "DEIF MIC-2", 1, 2, 100, true, false),
				new InstrumentHelper("Solar",       "DEIF MIC-2", 1, 3,    100, true, false),
				new InstrumentHelper("CableF1",     "DEIF MIC-2", 1, 4,  100, true, false),
				new InstrumentHelper("Cable2",     "DEIF MIC-2", 1, 5,  100, true, false),
				new InstrumentHelper("Cable1",     "DEIF MIC-2", 1, 6,  100, true, false)
		);

	}
		
	@Test
	public final void testBreaker() throws Exception {
		// Fifteen breakers in bay order. The second number matches the bay position, and so does
		// the last, except that the Grid breaker has -1. The three Grid-bay breakers take list
		// positions 0 to 2, then each other bay adds a BB1 and BB2 pair.
		checkBreakers(ss_09[0], registers_09, bitconfigs_09, 15,
			new BreakerHelper("Grid",       new PNPL("Merlin-Gerin", "XXX", "Compact NS250N", "Bay 'Grid'"),      2, 0,  0, 0, false, -1),
			new BreakerHelper("Busbar1-Grid",       new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Grid'"),      0, 0,  1, 0, true, 0),
			new BreakerHelper("Busbar2-Grid",       new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Grid'"),      1, 0,  2, 0, true, 0),
			new BreakerHelper("Gaia-BB1",        new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Gaia'"),      0, 1,  3, 3, true, 1),
			new BreakerHelper("Gaia-BB2",        new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Gaia'"),      1, 1,  3, 2, true, 1),
			new BreakerHelper("Flexhouse-BB1",    new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Flexhouse'"), 0, 2,  4, 3, true, 2),
			new BreakerHelper("Flexhouse-BB2",    new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Flexhouse'"), 1, 2,  4, 2, true, 2),
			new BreakerHelper("Solar-BB1",        new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Solar'"),     0, 3,  5, 3, true, 3),
			new BreakerHelper("Solar-BB2",        new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Solar'"),     1, 3,  5, 2, true, 3),
			new BreakerHelper("CableF1-BB1",      new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'CableF1'"),   0, 4,  8, 3, true, 4),
			new BreakerHelper("CableF1-BB2",      new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'CableF1'"),   1, 4,  8, 2, true, 4),
			new BreakerHelper("Cable2-BB1",      new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Cable2'"),   0, 5,  6, 3, true, 5),
			new BreakerHelper("Cable2-BB2",      new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Cable2'"),   1, 5,  6, 2, true, 5),
			new BreakerHelper("Cable1-BB1",      new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Cable1'"),   0, 6,  7, 3, true, 6),
			new BreakerHelper("Cable1-BB2",      new PNPL("Merlin-Gerin", "XXX", "Compact NS100N", "Bay 'Cable1'"),   1, 6,  7, 2, true, 6)
		);
	}

	@Test
	public final void testInterlock() throws Exception {
		// Each pair lines up with positions in the breaker list of testBreaker: Gaia-IL's 4 and 3
		// are Gaia-BB2 and Gaia-BB1, and Grid-IL's 1 and 2 are Busbar1-Grid and Busbar2-Grid.
		checkInterlocks(ss_09[0], 7, 
				new InterlockHelper("Grid-IL",     1, 2),
				new InterlockHelper("Gaia-IL",       4, 3),
				new InterlockHelper("Flexhouse-IL",  6, 5),
				new InterlockHelper("Solar-IL",      8, 7),
				new InterlockHelper("CableF1-IL",     10, 9),
				new InterlockHelper("Cable2-IL",    12, 11),
				new InterlockHelper("Cable1-IL",    14, 13)

		);
	}

	/**
	 * Checks the PLC against the mapped registers, then seven instrument buses listed in a
	 * different order from the bays. In each instrument correlation, the second number is a panel
	 * instrument position from testPanelInstrument and the third is the position of the same-named
	 * bus. For example, (0, 1, 3, 0) pairs Gaia with IMB-715-Gaia, the fourth bus listed. The
	 * switchboard correlations list bay position and breaker slot, with three slots for Grid and
	 * two for every other bay, 15 in all.
	 */
	@Test
	public final void testStandardSubstationConfig() throws Exception {
		// No TTY port is expected, matching the null TTYPort argument given to checkPLC below.
		Assert.assertEquals(null, config_09.getPLCTTYPort());
		
		/* PLC */
		checkPLC(config_09.getPLC(),
				registers_09,
				"PLC-715",			//id
				"/dev/ttyS0",				// ComPort
				null,					// TTYPort
				false,					// isAutomatic
				true,					// isSimulated
				98);					//scanInterval
		
		/* Instrument Bus */
		checkInstrumentBuses(config_09, 7,
				new InstrumentBusHelper("IMB-715-Grid",        null, "192.168.2.101", true, false, 0),
				new InstrumentBusHelper("IMB-715-Cable1",         null, "192.168.2.102", true, false, 0),
				new InstrumentBusHelper("IMB-715-Flexhouse",    null, "192.168.2.103", true, false, 0),
				new InstrumentBusHelper("IMB-715-Gaia",        null, "192.168.2.104", true, false, 0),
				new InstrumentBusHelper("IMB-715-Solar",        null, "192.168.2.105", true, false, 0),
				new InstrumentBusHelper("IMB-715-Cable2",     null, "192.168.2.106", true, false, 0),
				new InstrumentBusHelper("IMB-715-CableF1",     null, "192.168.2.107", true, false, 0)
				);
		
		/* Instrument correlations */
		checkInstrumentCorrelations(config_09, 
				new InstrumentCorrelationHelper(0, 0, 0, 0),
				new InstrumentCorrelationHelper(0, 1, 3, 0),
				new InstrumentCorrelationHelper(0, 2, 2, 0),
				new InstrumentCorrelationHelper(0, 3, 4, 0),
				new InstrumentCorrelationHelper(0, 4, 6, 0),
				new InstrumentCorrelationHelper(0, 5, 5, 0),
				new InstrumentCorrelationHelper(0, 6, 1, 0)
				);
		
		/* Switchboard Correlations */
		checkSwitchboardForBreakerCorrelations(config_09,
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
				new switchboardForBreakerCorrelationHelper(0, 6, 1)
				);
				
	}
}
