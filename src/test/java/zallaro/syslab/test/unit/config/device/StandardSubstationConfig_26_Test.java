/*
 * Checks that the hardware description read from a fixed XML file turns into the expected
 * substation model, using the shared check methods of the base test class. The configuration is
 * parsed once into a static field when the class loads. setUpBeforeClass then caches its
 * switchboards and builds the expected bit configurations and registers, mapping each register
 * onto those configurations. Each test compares one part of the model (switchboard, bays, busbars,
 * instruments, breakers, interlocks, PLC and buses) against literal expectations, so one failure
 * points at one part.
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

public class StandardSubstationConfig_26_Test extends BaseSubstationConfigTest {
    private static StandardSubstationConfig config_26 = StandardSubstationConfig
            .readConfig("conf/syslab-26/hardware.xml");
    /**
     * Filled only by setUpBeforeClass; tests index ss_26[0] and so rely on that setup having run
     * and on at least one switchboard existing.
     */
    private static Switchboard[] ss_26;
    private static BitconfigHelper[] bitconfigs_26;
    private static RegisterHelper[] registers_26;

    @BeforeClass
    public static void setUpBeforeClass() throws Exception {
        // Taken from the already loaded configuration; testSubstationServerConfig separately
        // asserts that there is exactly one switchboard.
        ss_26 = config_26.getSwitchboards();

        // Expected bit configurations; their names are the keys the registers below list, so
        // renaming one here means renaming it in every register.
        bitconfigs_26 = new BitconfigHelper[] {
            new BitconfigHelper("Double-A", 6, 1, 128, 4, 1),
            new BitconfigHelper("Double-B", 5, 2, 1024, 4, 2) };

        // One register per interlock name, NEVIC1-IL to NEVIC8-IL, with the second argument
        // stepping 16 to 23 and the third 1 to 8 in the same order; each lists both bit
        // configuration names.
        registers_26 = new RegisterHelper[] { new RegisterHelper("NEVIC1-IL", 16, 1, 2, new String[] { "Double-A", "Double-B" }),
                new RegisterHelper("NEVIC2-IL", 17, 2, 2, new String[] { "Double-A", "Double-B" }),
                new RegisterHelper("NEVIC3-IL", 18, 3, 2, new String[] { "Double-A", "Double-B" }),
                new RegisterHelper("NEVIC4-IL", 19, 4, 2, new String[] { "Double-A", "Double-B" }),
                new RegisterHelper("NEVIC5-IL", 20, 5, 2, new String[] { "Double-A", "Double-B" }),
                new RegisterHelper("NEVIC6-IL", 21, 6, 2, new String[] { "Double-A", "Double-B" }),
                new RegisterHelper("NEVIC7-IL", 22, 7, 2, new String[] { "Double-A", "Double-B" }),
                new RegisterHelper("NEVIC8-IL", 23, 8, 2, new String[] { "Double-A", "Double-B" }) };

        // A new Vector is built for each register, so no two registers share one list object.
        for (int i = 0; i < registers_26.length; i++)
            registers_26[i].map(new Vector<BitconfigHelper>(Arrays.asList(bitconfigs_26)));
    }

    @Test
    public final void testNotNull() throws Exception {
        // Guards the other tests, which would otherwise fail with a NullPointerException rather
        // than a clear assertion.
        Assert.assertNotNull(config_26);
    }

    @Test
    public final void testCommonDeviceConfig() throws Exception {
        checkCommonDeviceConfig(config_26, "NEVIC substation", "StandardSwitchboard");
    }

    @Test
    public final void testSubstationServerConfig() throws Exception {
        // The literal 1L makes assertEquals use its long overload.
        Assert.assertEquals(1L, config_26.getNumSwitchboards());

        // Same identifier, place and coordinates that testSwitchboard checks on the switchboard
        // object itself, so both must change together when the XML does.
        checkSubstationServerConfig(config_26, 0, "117-6", "????", "xxxxx", "?????", "DR1 hall (117), Zallaro", 12.097576,
                55.692448, 9.5);
    }

    @Test
    public final void testSwitchboard() throws Exception {
        checkSwitchboard(ss_26[0], "117-6", "????", "xxxxx", "?????", "DR1 hall (117), Zallaro", 12.097576, 55.692448,
                9.5);
    }

    @Test
    public final void testBay() throws Exception {
        // Eight bays named NEVIC1 to NEVIC8, each expected to carry the same three counts.
        checkBays(ss_26[0], 8,
                new BayHelper("NEVIC1", 2, 1, 1),
                new BayHelper("NEVIC2", 2, 1, 1),
                new BayHelper("NEVIC3", 2, 1, 1),
                new BayHelper("NEVIC4", 2, 1, 1),
                new BayHelper("NEVIC5", 2, 1, 1),
                new BayHelper("NEVIC6", 2, 1, 1),
                new BayHelper("NEVIC7", 2, 1, 1),
                new BayHelper("NEVIC8", 2, 1, 1));
    }

    @Test
    public final void testBusbar() throws Exception {
        // The two busbar names are the prefixes of every breaker name in testBreaker.
        checkBusbars(ss_26[0], 2, "SYSLAB", "Grid");
    }

    @Test
    public final void testPanelInstrument() throws Exception {
        // The third argument runs 1 to 8 and the fourth 0 to 7, so the fourth is always the third
        // minus one.
        checkPanelInstruments(ss_26[0], 8,
            new InstrumentHelper("NEVIC1", "DEIF MIC-2", 1, 0, 100, true, false),
            new InstrumentHelper("NEVIC2", "DEIF MIC-2", 2, 1, 100, true, false),
            new InstrumentHelper("NEVIC3", "DEIF MIC-2", 3, 2, 100, true, false),
            new InstrumentHelper("NEVIC4", "DEIF MIC-2", 4, 3, 100, true, false),
            new InstrumentHelper("NEVIC5", "DEIF MIC-2", 5, 4, 100, true, false),
            new InstrumentHelper("NEVIC6", "DEIF MIC-2", 6, 5, 100, true, false),
            new InstrumentHelper("NEVIC7", "DEIF MIC-2", 7, 6, 100, true, false),
            new InstrumentHelper("NEVIC8", "DEIF MIC-2", 8, 7, 100, true, false));
    }

    @Test
    public final void testBreaker() throws Exception {
        // Two breakers per bay, SYSLAB then Grid, sixteen in all; the registers and bit
        // configurations built in setup are passed so breakers can be checked against them. The
        // first number is 0 for SYSLAB and 1 for Grid, the fourth is the reverse, and the second,
        // third and last all equal the zero-based bay index; for example SYSLAB-NEVIC3 has 0, 2,
        // 2, 1, true, 2.
        checkBreakers(ss_26[0], registers_26, bitconfigs_26, 16,
                new BreakerHelper("SYSLAB-NEVIC1", new PNPL("???","XXX", "???", "Bay 'NEVIC1'"), 0, 0, 0, 1, true, 0),
                new BreakerHelper("Grid-NEVIC1", new PNPL("???","XXX", "???", "Bay 'NEVIC1'"), 1, 0, 0, 0, true, 0),
                new BreakerHelper("SYSLAB-NEVIC2", new PNPL("???","XXX", "???", "Bay 'NEVIC2'"), 0, 1, 1, 1, true, 1),
                new BreakerHelper("Grid-NEVIC2", new PNPL("???","XXX", "???", "Bay 'NEVIC2'"), 1, 1, 1, 0, true, 1),
                new BreakerHelper("SYSLAB-NEVIC3", new PNPL("???","XXX", "???", "Bay 'NEVIC3'"), 0, 2, 2, 1, true, 2),
                new BreakerHelper("Grid-NEVIC3", new PNPL("???","XXX", "???", "Bay 'NEVIC3'"), 1, 2, 2, 0, true, 2),
                new BreakerHelper("SYSLAB-NEVIC4", new PNPL("???","XXX", "???", "Bay 'NEVIC4'"), 0, 3, 3, 1, true, 3),
                new BreakerHelper("Grid-NEVIC4", new PNPL("???","XXX", "???", "Bay 'NEVIC4'"), 1, 3, 3, 0, true, 3),
                new BreakerHelper("SYSLAB-NEVIC5", new PNPL("???","XXX", "???", "Bay 'NEVIC5'"), 0, 4, 4, 1, true, 4),
                new BreakerHelper("Grid-NEVIC5", new PNPL("???","XXX", "???", "Bay 'NEVIC5'"), 1, 4, 4, 0, true, 4),
                new BreakerHelper("SYSLAB-NEVIC6", new PNPL("???","XXX", "???", "Bay 'NEVIC6'"), 0, 5, 5, 1, true, 5),
                new BreakerHelper("Grid-NEVIC6", new PNPL("???","XXX", "???", "Bay 'NEVIC6'"), 1, 5, 5, 0, true, 5),
                new BreakerHelper("SYSLAB-NEVIC7", new PNPL("???","XXX", "???", "Bay 'NEVIC7'"), 0, 6, 6, 1, true, 6),
                new BreakerHelper("Grid-NEVIC7", new PNPL("???","XXX", "???", "Bay 'NEVIC7'"), 1, 6, 6, 0, true, 6),
                new BreakerHelper("SYSLAB-NEVIC8", new PNPL("???","XXX", "???", "Bay 'NEVIC8'"), 0, 7, 7, 1, true, 7),
                new BreakerHelper("Grid-NEVIC8", new PNPL("???","XXX", "???", "Bay 'NEVIC8'"), 1, 7, 7, 0, true, 7));
    }
    
    @Test
    public final void testInterlock() throws Exception {
        // Interlock k (counting from 1) expects 2k-1 and 2k-2, for example NEVIC3-IL gets 5 and 4,
        // which are the zero-based positions of that bay's Grid and SYSLAB breakers in the
        // testBreaker list.
        checkInterlocks(ss_26[0], 8,
                new InterlockHelper("NEVIC1-IL", 1, 0),
                new InterlockHelper("NEVIC2-IL", 3, 2),
                new InterlockHelper("NEVIC3-IL", 5, 4),
                new InterlockHelper("NEVIC4-IL", 7, 6),
                new InterlockHelper("NEVIC5-IL", 9, 8),
                new InterlockHelper("NEVIC6-IL", 11, 10),
                new InterlockHelper("NEVIC7-IL", 13, 12),
                new InterlockHelper("NEVIC8-IL", 15, 14));
    }

    @Test
    public final void testStandardSubstationConfig() throws Exception {
        // The configuration is expected to have no TTY port, and checkPLC likewise gets null in
        // the slot before the address string.
        Assert.assertEquals(null, config_26.getPLCTTYPort());
        checkPLC(config_26.getPLC(), registers_26, "PLC-NEVIC", null, "192.168.2.2", true, false, 98);

        // One instrument bus per bay, each with a final trailing argument of 0; the addresses
        // differ only in their last part, which rises in bay order.
        checkInstrumentBuses(config_26, 8,
            new InstrumentBusHelper("IMB-NEVIC1", null, "192.168.2.101", true, false, 0),
            new InstrumentBusHelper("IMB-NEVIC2", null, "192.168.2.102", true, false, 0),
            new InstrumentBusHelper("IMB-NEVIC3", null, "192.168.2.103", true, false, 0),
            new InstrumentBusHelper("IMB-NEVIC4", null, "192.168.2.104", true, false, 0),
            new InstrumentBusHelper("IMB-NEVIC5", null, "192.168.2.105", true, false, 0),
            new InstrumentBusHelper("IMB-NEVIC6", null, "192.168.2.106", true, false, 0),
            new InstrumentBusHelper("IMB-NEVIC7", null, "192.168.2.107", true, false, 0),
            new InstrumentBusHelper("IMB-NEVIC8", null, "192.168.2.108", true, false, 0));

        // The first and fourth arguments are always 0 and the second and third both equal the bay
        // index, 0 to 7.
        checkInstrumentCorrelations(config_26,
            new InstrumentCorrelationHelper(0, 0, 0, 0),
            new InstrumentCorrelationHelper(0, 1, 1, 0),
            new InstrumentCorrelationHelper(0, 2, 2, 0),
            new InstrumentCorrelationHelper(0, 3, 3, 0),
            new InstrumentCorrelationHelper(0, 4, 4, 0),
            new InstrumentCorrelationHelper(0, 5, 5, 0),
            new InstrumentCorrelationHelper(0, 6, 6, 0),
            new InstrumentCorrelationHelper(0, 7, 7, 0));

        // Sixteen entries, two per bay index, ending in 0 then 1, which follows the same
        // bay-by-bay order as the breakers in testBreaker.
        checkSwitchboardForBreakerCorrelations(config_26,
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
            new switchboardForBreakerCorrelationHelper(0, 7, 1));
    }
}
