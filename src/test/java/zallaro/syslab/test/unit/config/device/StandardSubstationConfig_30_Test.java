/*
 * Checks that conf/syslab-30/hardware.xml is parsed into a substation with one switchboard, three
 * bays, two busbars and three panel instruments, but no breakers, interlocks or PLC. The
 * configuration is read once into a static field, and setUpBeforeClass stores its switchboards
 * alongside empty bit-configuration and register arrays. The tests pass these to the inherited
 * check methods, so zero breakers and zero interlocks are expected, and the PLC getters are
 * asserted to return null.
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

public class StandardSubstationConfig_30_Test extends
		BaseSubstationConfigTest {
	/**
	 * Parsed once at class load, before setUpBeforeClass reads its switchboards.
	 */
	private static StandardSubstationConfig config_30 = StandardSubstationConfig.readConfig("conf/syslab-30/hardware.xml");
	private static Switchboard[] ss_30;

	private static BitconfigHelper[] bitconfigs_30;
	private static RegisterHelper[] registers_30;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		ss_30 = config_30.getSwitchboards();

		
		// No bitconfigs and registers mapped to PLC for this substation.
		bitconfigs_30 = new BitconfigHelper[] {};
		
		// Both arrays are empty, so the mapping loop below runs zero times, and checkBreakers
		// receives empty arrays.
		registers_30 = new RegisterHelper[] {};

		for (int i = 0; i < registers_30.length; i++)
			registers_30[i].map( new Vector<BitconfigHelper>(Arrays
					.asList(bitconfigs_30)));
	}

	@Test
	public final void testNotNull() throws Exception {
		Assert.assertNotNull(config_30);
	}

	@Test
	public final void testCommonDeviceConfig() throws Exception {
		checkCommonDeviceConfig(config_30, "Building 776",  "StandardSwitchboard");
	}

	@Test
	public final void testSubstationServerConfig(	) throws Exception {
		Assert.assertEquals(1, config_30.getNumSwitchboards());

		checkSubstationServerConfig(config_30, 0, "776-1", 
				"????", "xxxxx", "?????", "Building 776, Zallaro", 
				12.100199, 55.689561, 9.5);
	}

	@Test
	public final void testSwitchboard() throws Exception {
		checkSwitchboard(ss_30[0], "776-1", 
				"????", "xxxxx", "?????", "Building 776, Zallaro", 
				12.100199, 55.689561, 9.5);
	}
	
	@Test
	public final void testBay() throws Exception {
		// Three bays, each given the numbers 0, 0 and 1.
		checkBays(ss_30[0], 3,
				new BayHelper("Grid", 0, 0, 1),
				new BayHelper("ChgPost 1", 0, 0, 1),
				new BayHelper("ChgPost 2", 0, 0, 1)
				);
	}
	
	@Test
	public final void testBusbar() throws Exception {
		// Two busbars, one of them named "Grid", the same name as the first bay and the first
		// instrument.
		checkBusbars(ss_30[0],
				2,
				"Busbar 1",
				"Grid"
				);
	}

	@Test
	public final void testPanelInstrument() throws Exception {
		checkPanelInstruments(ss_30[0],
				3,
				new InstrumentHelper("Grid", "DEIF MIC-2", 1, 0, 300, true, false),
				new InstrumentHelper("ChgPost 1", "DEIF MIC-2", 1, 1, 300, true, true),
				new InstrumentHelper("ChgPost 2", "DEIF MIC-2", 1, 2, 300, true, true)
				);

	}	

	@Test
	public final void testBreaker() throws Exception {
		// Zero breakers expected and no breaker helpers passed.
		checkBreakers(ss_30[0], registers_30, bitconfigs_30, 0
				);
	}
	
	@Test 
	public final void testInterlock() throws Exception {
		int n = 0;
		checkInterlocks(ss_30[0], n
				);
	}
	
	@Test	
	public final void testStandardSubstationConfig() throws Exception {
		Assert.assertEquals(null, config_30.getPLCTTYPort());
		// No PLC object is expected, which agrees with the empty register and bit-configuration
		// arrays.
		Assert.assertNull(config_30.getPLC());
		
		checkInstrumentBuses(config_30, 3,
				new InstrumentBusHelper("IMB-776-1", null, "192.168.2.100", true, false, 0),
				new InstrumentBusHelper("IMB-776-ChgSiemens", null, "192.168.2.101", true, false, 0),
				new InstrumentBusHelper("IMB-776-ChgABB", null, "192.168.2.102", true, false, 0)
				);
		
		// Each panel position maps to the bus at the same index, with position 0 to bus 0 through
		// position 2 to bus 2, all on switchboard 0.
		checkInstrumentCorrelations(config_30,
				new InstrumentCorrelationHelper(0, 0, 0, 0), // (switchboard, pos, imb, plc);
				new InstrumentCorrelationHelper(0, 1, 1, 0),
				new InstrumentCorrelationHelper(0, 2, 2, 0)
				);
	
		// No breaker correlations expected, which agrees with the zero breakers in testBreaker.
		checkSwitchboardForBreakerCorrelations(config_30
				);		
		
	}


}
