/*
 * Assertion helpers for substation configuration tests, which compare parsed switchboards, bays,
 * breakers, registers, interlocks, PLCs and instrument buses against expected values. Expected
 * values are passed directly or through small holder classes whose integer indexes are resolved
 * into the switchboard's or config's own arrays, so cross-references are checked against the exact
 * elements the config exposes. Bay checks share three static cursors that walk the
 * switchboard-level breaker, interlock and instrument arrays. Those cursors are reset by
 * nextSwitchboard, which checkBays calls before walking the bays in order.
 */
package zallaro.syslab.test.unit.config.device.base;

import org.junit.Assert;

import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.SubstationServerConfig;
import zallaro.syslab.config.device.substation.Bay;
import zallaro.syslab.config.device.substation.Bitconfig;
import zallaro.syslab.config.device.substation.Breaker;
import zallaro.syslab.config.device.substation.Busbar;
import zallaro.syslab.config.device.substation.InstrumentBus;
import zallaro.syslab.config.device.substation.Interlock;
import zallaro.syslab.config.device.substation.PLC;
import zallaro.syslab.config.device.substation.PanelInstrument;
import zallaro.syslab.config.device.substation.Register;
import zallaro.syslab.config.device.substation.Switchboard;
import zallaro.syslab.model.iec61850.PNPL;
import zallaro.syslab.test.unit.config.device.helpers.BitconfigHelper;
import zallaro.syslab.test.unit.config.device.helpers.RegisterHelper;

public class BaseSubstationConfigTest extends BaseConfigTest{
	/**
	 * Cursors into the current switchboard's breaker, interlock and instrument arrays, advanced by
	 * each checkBay call so that consecutive bays match consecutive slices. Being static, they are
	 * shared by every instance and subclass in the same JVM and only go back to zero in
	 * nextSwitchboard.
	 */
	private static int breakerCounter = 0;
	private static int interlockCounter = 0;
	private static int instrumentCounter = 0;
	
	/**
	 * Checks entry index of the server config through its per-index getters, then requires
	 * getSwitchboard(index) to equal element index of getSwitchboards(), so both access paths must
	 * agree.
	 */
	protected void checkSubstationServerConfig(SubstationServerConfig config, int index, String name, String vendor, String serNum, String model, String location, double longitude, double latitude, double altitude){
		Assert.assertEquals(name, config.getSwitchboardName(index));
		checkPhysicalNameplate(config.getPhysicalNameplate(index), vendor, serNum, model, location);
		checkPosition(config.getPosition(index), longitude, latitude, altitude);
		Assert.assertEquals(config.getSwitchboards()[index], config.getSwitchboard(index));
	}
	
	protected void checkSwitchboard(Switchboard switchboard, String name, String vendor, String serNum, String model, String location, double longitude, double latitude, double altitude){
		Assert.assertEquals(name, switchboard.getSwitchboardName());
		checkPhysicalNameplate(switchboard.getPhyNameplate(), vendor, serNum, model, location);
		checkPosition(switchboard.getPosition(), longitude, latitude, altitude);
	}
	
	/**
	 * Must run before the first checkBay of a new switchboard; otherwise the cursors continue from
	 * the previous switchboard and compare against the wrong elements or run past the array end.
	 */
	protected void nextSwitchboard(){
		breakerCounter = 0;
		interlockCounter = 0;
		instrumentCounter = 0;
	}
	
	/**
	 * The bay count is asserted first, and bayHelpers is read in parallel with the bays, so it
	 * needs at least bayCount entries; extra helpers are ignored and too few throw
	 * ArrayIndexOutOfBoundsException.
	 */
	protected void checkBays(Switchboard switchboard, int bayCount, BayHelper... bayHelpers){
		nextSwitchboard();
		Assert.assertEquals(bayCount, switchboard.getBays().length);
		
		// Bays are checked in array order because each checkBay advances the shared cursors.
		for(int i = 0; i < switchboard.getBays().length; i++)
			checkBay(switchboard, switchboard.getBays()[i], bayHelpers[i].name, bayHelpers[i].breakerCount, bayHelpers[i].interlockCount, bayHelpers[i].instrumentCount);
	}
	
	/**
	 * Expected name and per-bay member counts for one bay, consumed by checkBays.
	 */
	protected class BayHelper{
		public final String name;
		public final int breakerCount;
		public final int interlockCount;
		public final int instrumentCount; // panelInstruments
		
		public BayHelper(String name, int breakerCount, int interlockCount, int instrumentCount){
			this.name = name;
			this.breakerCount = breakerCount;
			this.interlockCount = interlockCount;
			this.instrumentCount = instrumentCount;
		}
	}
	
	// Bay includes Breakers, Interlocks and panelInstruments
	protected void checkBay(Switchboard switchboard, Bay bay, String name, int breakerCount, int interlockCount, int instrumentCount){
		// Each bay's members must equal a consecutive slice of the switchboard's arrays starting
		// at the current cursor. For example, if bay A has 2 breakers and bay B has 1, bay A is
		// matched against switchboard breakers 0 and 1 and bay B against breaker 2.
		Assert.assertEquals(name, bay.getName());
		// check breakers to each bay
		Assert.assertEquals(breakerCount, bay.getBreakers().length);
		// Looping on breakerCount is only valid because the bay's length was asserted equal to it
		// just before; the same holds for the two loops below.
		for(int i=0; i<breakerCount; i++)
			Assert.assertEquals(switchboard.getBreakers()[breakerCounter++], bay.getBreakers()[i]);
		// check interlocks to each bay
		Assert.assertEquals(interlockCount, bay.getInterlocks().length);
		for(int i=0; i<interlockCount; i++)
			Assert.assertEquals(switchboard.getInterlocks()[interlockCounter++], bay.getInterlocks()[i]);
		// check panelInstruments to each bay
		Assert.assertEquals(instrumentCount, bay.getInstruments().length);
		for(int i = 0; i < instrumentCount; i++)
			Assert.assertEquals(switchboard.getInstruments()[instrumentCounter++], bay.getInstruments()[i]); 
	}
	
	/**
	 * names is indexed in parallel with the busbars, so it needs at least busbarCount entries.
	 */
	protected void checkBusbars(Switchboard switchboard, int busbarCount, String... names){
		Assert.assertEquals(busbarCount, switchboard.getBusbars().length);
		for(int i = 0; i < switchboard.getBusbars().length; i++)
			Assert.assertEquals(names[i], switchboard.getBusbars()[i].getName());
	}
	
	/**
	 * Each instrument is matched by position against the helper at the same index.
	 */
	protected void checkPanelInstruments(Switchboard switchboard, int instrumentCount, InstrumentHelper... instrumentHelpers){
		Assert.assertEquals(instrumentCount, switchboard.getInstruments().length);
		for(int i = 0; i < switchboard.getInstruments().length; i++)
			checkPanelInstrument(switchboard.getInstruments()[i], instrumentHelpers[i].name, instrumentHelpers[i].type, instrumentHelpers[i].deviceId,
								instrumentHelpers[i].switchboardIndex, instrumentHelpers[i].ctFactor, instrumentHelpers[i].pollEnabled, instrumentHelpers[i].signInverted);
	}
	
	/**
	 * Expected values for one panel instrument, consumed by checkPanelInstruments.
	 */
	protected class InstrumentHelper{
		public final String name;
		public final String type;
		public final int deviceId;
		public final int switchboardIndex;
		public final int ctFactor; 
		public final boolean pollEnabled;
		public final boolean signInverted;
		
		public InstrumentHelper(String name, String type, int deviceId, int switchboardIndex, int ctFactor, boolean pollEnabled, boolean signInverted){
			this.name = name;
			this.type = type;
			this.deviceId = deviceId;
			this.switchboardIndex = switchboardIndex;
			this.ctFactor = ctFactor;
			this.pollEnabled = pollEnabled;
			this.signInverted = signInverted;
		}
	}
	
	protected void checkPanelInstrument(PanelInstrument panelInstrument, String name, String type, int deviceId, 
			int switchboardIndex, int ctFactor, boolean pollEnabled, boolean signInverted){
		Assert.assertEquals(name, panelInstrument.getName());
		Assert.assertEquals(type, panelInstrument.getInstrumentType());
		Assert.assertEquals(deviceId, panelInstrument.getDeviceID());
		Assert.assertEquals(switchboardIndex, panelInstrument.getSwitchboardIndex());
		// Compared with a zero tolerance, so the CT factor must match the expected integer
		// exactly.
		Assert.assertEquals(ctFactor, panelInstrument.getCTFactor(), 0.0);
		Assert.assertEquals(pollEnabled, panelInstrument.isPollEnabled());
		Assert.assertEquals(signInverted, panelInstrument.isSignInverted());
	}
	
	/**
	 * registers and bitconfigs are expected-value tables shared by all breakers, and each
	 * BreakerHelper picks its entries by index. Busbar, bay and interlock are looked up in this
	 * switchboard's own arrays, so the breaker must reference those same elements. An
	 * interlockIndex of -1 expects a null interlock.
	 */
	protected void checkBreakers(Switchboard switchboard, RegisterHelper[] registers, BitconfigHelper[] bitconfigs, int breakerCount, BreakerHelper... breakerHelpers){
		Assert.assertEquals(breakerCount, switchboard.getBreakers().length);
		for(int i = 0; i < switchboard.getBreakers().length; i++)
			checkBreaker(switchboard.getBreakers()[i], breakerHelpers[i].name, breakerHelpers[i].nameplate, switchboard.getBusbars()[breakerHelpers[i].busbarIndex], 
					switchboard.getBays()[breakerHelpers[i].bayIndex], registers[breakerHelpers[i].registerIndex], bitconfigs[breakerHelpers[i].bitconfigIndex], 
					breakerHelpers[i].hasInterlock, breakerHelpers[i].interlockIndex == -1 ? null : switchboard.getInterlocks()[breakerHelpers[i].interlockIndex]);
	}
	
	/**
	 * Expected values for one breaker, with every related object given as an index; interlockIndex
	 * -1 stands for no interlock, while hasInterlock is asserted separately.
	 */
	protected class BreakerHelper{
		public final String name;
		public final PNPL nameplate;
		public final int busbarIndex;
		public final int bayIndex;
		public final int registerIndex;
		public final int bitconfigIndex;
		public final boolean hasInterlock;
		public final int interlockIndex;
		
		public BreakerHelper(String name, PNPL nameplate, int busbarIndex, int bayIndex, int registerIndex, int bitconfigIndex, boolean hasInterlock, int interlockIndex){
			this.name = name;
			this.nameplate = nameplate;
			this.busbarIndex = busbarIndex;
			this.bayIndex = bayIndex;
			this.registerIndex = registerIndex;
			this.bitconfigIndex = bitconfigIndex;
			this.hasInterlock = hasInterlock;
			this.interlockIndex = interlockIndex;
		}
	}
	
	/**
	 * Register and bitconfig are compared field by field against the helpers; the other related
	 * objects are compared with equals.
	 */
	protected void checkBreaker(Breaker breaker, String name, PNPL nameplate, Busbar busbar, Bay bay, RegisterHelper register, BitconfigHelper bitconfig, 
			boolean hasInterlock, Interlock interlock){ 
		Assert.assertEquals(name, breaker.getName());
		Assert.assertEquals(nameplate, breaker.getNameplate());
		Assert.assertEquals(busbar, breaker.getBusbar());
		Assert.assertEquals(bay, breaker.getBay());
		checkRegister(register, breaker.getRegister());
		checkBitconfig(bitconfig, breaker.getBitconfig());
		Assert.assertEquals(hasInterlock, breaker.hasInterlock());
		Assert.assertEquals(interlock, breaker.getInterlock());
	}
	
	/**
	 * A null expected register requires the actual one to be null as well. Otherwise each scalar
	 * field is compared, then the nested bitconfigs by position through the actual collection's
	 * size() and elementAt(i).
	 */
	protected void checkRegister(RegisterHelper expected, Register actual){
		if(expected == null)
			Assert.assertEquals(expected, actual);
		else{
			Assert.assertEquals(expected.name, actual.getName());
			Assert.assertEquals(expected.type, actual.getType());
			Assert.assertEquals(expected.readaddress, actual.getReadAddress());
			Assert.assertEquals(expected.writeaddress, actual.getWriteAddress());
			
			// A null expected list requires getBitconfigs() to return null, so an empty collection
			// would fail here.
			if(expected.bitconfigs == null)
				Assert.assertEquals(expected.bitconfigs, actual.getBitconfigs());
			else{
				Assert.assertEquals(expected.bitconfigs.length, actual.getBitconfigs().size());
				for(int i = 0; i < expected.bitconfigs.length; i++)
					checkBitconfig(expected.bitconfigs[i], (Bitconfig)actual.getBitconfigs().elementAt(i));
			}
		}
	}
	
	/**
	 * Same null rule as checkRegister: a null expected bitconfig requires a null actual one.
	 */
	protected void checkBitconfig(BitconfigHelper expected, Bitconfig actual){
		if(expected == null)
			Assert.assertEquals(expected, actual);
		else{
			Assert.assertEquals(expected.name, actual.getName());
			Assert.assertEquals(expected.readopen, actual.getReadOpen());
			Assert.assertEquals(expected.readclosed, actual.getReadClosed());
			Assert.assertEquals(expected.readtripped, actual.getReadTripped());
			Assert.assertEquals(expected.writeopen, actual.getWriteOpen());
			Assert.assertEquals(expected.writeclose, actual.getWriteClose());
		}
	}
	
	/**
	 * Each InterlockHelper names its two breakers by index into this switchboard's breaker array.
	 */
	protected void checkInterlocks(Switchboard switchboard, int interlockCount, InterlockHelper... interlockHelpers){
		Assert.assertEquals(interlockCount, switchboard.getInterlocks().length);
		for(int i = 0; i < switchboard.getInterlocks().length; i++)
			checkInterlock(switchboard.getInterlocks()[i], interlockHelpers[i].name, switchboard.getBreakers()[interlockHelpers[i].breakerAIndex], 
					switchboard.getBreakers()[interlockHelpers[i].breakerBIndex]);
	}
	
	protected class InterlockHelper{
		public final String name;
		public final int breakerAIndex;
		public final int breakerBIndex;
		
		public InterlockHelper(String name, int breakerAIndex, int breakerBIndex){
			this.name = name;
			this.breakerAIndex = breakerAIndex;
			this.breakerBIndex = breakerBIndex;
		}
	}
	
	/**
	 * The opposite lookup is checked in both directions, and getBreakers() must return exactly
	 * breaker A followed by breaker B, so swapping the pair fails.
	 */
	protected void checkInterlock(Interlock interlock, String name, Breaker breakerA, Breaker breakerB){
		Assert.assertEquals(name, interlock.getName());
		Assert.assertEquals(breakerB, interlock.getTwoWayOpposite(breakerA));
		Assert.assertEquals(breakerA, interlock.getTwoWayOpposite(breakerB));
		Assert.assertArrayEquals(new Breaker[]{breakerA, breakerB}, interlock.getBreakers());
	}
	
	/**
	 * The register count must match exactly and registers are compared in order; a null entry in
	 * registers expects a null register at that position.
	 */
	protected void checkPLC(PLC plc, RegisterHelper[] registers, String name, String ttyPort, String ipAddress, boolean isModbusTCP, boolean isModbusRTU, int modbusId){
		Assert.assertEquals(name, plc.getName());
		Assert.assertEquals(ttyPort, plc.getTTYPort());
		Assert.assertEquals(ipAddress, plc.getIPAddress());
		Assert.assertEquals(isModbusTCP, plc.isModbusTCP());
		Assert.assertEquals(isModbusRTU, plc.isModbusRTU());
		Assert.assertEquals(modbusId, plc.getModbusID());
		
		Assert.assertEquals(registers.length, plc.getRegisters().length);
		for(int i = 0; i < registers.length; i++)
			checkRegister(registers[i], plc.getRegisters()[i]);
	}
	
	/**
	 * The switchboard is resolved through config.getSwitchboard(index), so each bus must reference
	 * the config's own switchboard object.
	 */
	protected void checkInstrumentBuses(StandardSubstationConfig config, int instrumentBusCount, InstrumentBusHelper... instrumentBuses){
		Assert.assertEquals(instrumentBusCount, config.getInstrumentBuses().length);
		for(int i = 0; i < config.getInstrumentBuses().length; i++)
			checkInstrumentBus(config.getInstrumentBuses()[i], instrumentBuses[i].name, instrumentBuses[i].ttyPort, instrumentBuses[i].ipAddress, instrumentBuses[i].isModbusTCP, instrumentBuses[i].isModbusRTU, config.getSwitchboard(instrumentBuses[i].switchboardIndex));
		
	}
	
	protected class InstrumentBusHelper{
		public final String name;
		public final String ttyPort;
		public final String ipAddress;
		public final boolean isModbusTCP;
		public final boolean isModbusRTU;
		public final int switchboardIndex;
		
		public InstrumentBusHelper(String name, String ttyPort, String ipAddress, boolean isModbusTCP, boolean isModbusRTU, int switchboardIndex){
			this.name = name;
			this.ttyPort = ttyPort;
			this.ipAddress = ipAddress;
			this.isModbusTCP = isModbusTCP;
			this.isModbusRTU = isModbusRTU;
			this.switchboardIndex = switchboardIndex;
		}
	}
	
	protected void checkInstrumentBus(InstrumentBus instrumentBus, String name, String ttyPort, String ipAddress, boolean isModbusTCP, boolean isModbusRTU, Switchboard switchboard){
		Assert.assertEquals(name, instrumentBus.getName());
		Assert.assertEquals(ttyPort, instrumentBus.getTTYPort());
		Assert.assertEquals(ipAddress, instrumentBus.getIPAddress());
		Assert.assertEquals(isModbusTCP, instrumentBus.isModbusTCP());
		Assert.assertEquals(isModbusRTU, instrumentBus.isModbusRTU());
		
		// Instrument bus to a switchboard
		Assert.assertEquals(switchboard, instrumentBus.getSwitchboard());
	}
	
	/**
	 * No count is asserted; only the listed pairs are checked. Each pair requires the same
	 * instrument to be reachable from both sides. For example, (0, 3, 1, 0) expects instrument 3
	 * of switchboard 0 to equal instrument 0 of instrument bus 1.
	 */
	protected void checkInstrumentCorrelations(StandardSubstationConfig config, InstrumentCorrelationHelper... instrumentCorrelations){
		for(int i = 0; i < instrumentCorrelations.length; i++){
			Assert.assertEquals(config.getSwitchboard(instrumentCorrelations[i].switchboardIndex).getInstruments()[instrumentCorrelations[i].instrumentIndexA], config.getInstrumentBuses()[instrumentCorrelations[i].instrumentBusIndex].getInstruments()[instrumentCorrelations[i].instrumentIndexB] );
		}
	
	}
	
	/**
	 * Index pair linking a switchboard instrument to an instrument bus instrument, consumed by
	 * checkInstrumentCorrelations.
	 */
	protected class InstrumentCorrelationHelper{
		public final int switchboardIndex;
		public final int instrumentIndexA;
		public final int instrumentBusIndex;
		public final int instrumentIndexB;
		
		public InstrumentCorrelationHelper(int switchboardIndex, int instrumentIndexA, int instrumentBusIndex, int instrumentIndexB){
			this.switchboardIndex = switchboardIndex;
			this.instrumentIndexA = instrumentIndexA;
			this.instrumentBusIndex = instrumentBusIndex;
			this.instrumentIndexB = instrumentIndexB;
		}
	}
	
	/**
	 * For each helper, takes a breaker by walking switchboard, then bay, then breaker, and asserts
	 * that getSwitchboardForBreaker maps it back to that same switchboard. For example, (1, 0, 2)
	 * takes breaker 2 of bay 0 on switchboard 1 and expects switchboard 1.
	 */
	protected void checkSwitchboardForBreakerCorrelations(StandardSubstationConfig config, switchboardForBreakerCorrelationHelper... switchboardForBreakerCorrelations){
		for(int i = 0; i < switchboardForBreakerCorrelations.length; i++){
			Assert.assertEquals(config.getSwitchboard(switchboardForBreakerCorrelations[i].switchboardIndex), config.getSwitchboardForBreaker(config.getSwitchboard(switchboardForBreakerCorrelations[i].switchboardIndex).getBays()[switchboardForBreakerCorrelations[i].bayIndex].getBreakers()[switchboardForBreakerCorrelations[i].breakerIndex]));
		}
	}
	
	/**
	 * Path to one breaker as switchboard, bay and breaker indexes, where the breaker index counts
	 * within the bay's own breaker array.
	 */
	protected class switchboardForBreakerCorrelationHelper{
		public final int switchboardIndex;
		public final int bayIndex;
		public final int breakerIndex;
		
		public switchboardForBreakerCorrelationHelper(int switchboardIndex, int bayIndex, int breakerIndex){
			this.switchboardIndex = switchboardIndex;
			this.bayIndex = bayIndex;
			this.breakerIndex = breakerIndex;
		}
	}
}
