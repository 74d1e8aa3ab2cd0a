/*
 * Holds two constant lookup tables for nine status registers. Each row of the bit table goes with
 * the register name at the same index in the register list, and gives the names of that register's
 * bits. Empty strings mark bits that have no name.
 */
package zallaro.syslab.hw.pollserver.battery;

public class FlowBatteryPollServerBitFields {
	
	private static final String[] _BITFIELDREGS = {"State51","State52","State53","State54","State55","State56","State70","State71","State74"};
	/**
	 * Each position in a row is a bit position, so most rows have sixteen slots. The last row, for
	 * "State74", names only its first two bits.
	 */
	private static final String[][] _BITFIELDBITS = {
			{"","","","","","","","","","PLCModeAuto","PLCModeManual","PLCModeOff","PLCModeMix","PLCModeBypass","PLCModeIC","PLCModeManualRun"},
			{"PLCModeStop","PLCSubMode1","PLCSubMode2","PLCSubMode3","PLCSubMode4","PLCSubModeOff","PLCAutoModeReady","PLCManualModeReady","PLCOffReady","","","","","PLCSubMode1Ready","PLCSubMode2Ready","PLCSubMode3Ready"},
			{"PLCSubMode4Ready","","","","","","InFlood","InDrain","","","","","","","",""},
			{"","","","","","","","","","","","ValveReady","ValveOpening","ValveClosing","ValveOpen","ValveClosed"},
			{"","","","","","","","","","PumpsRunning","","","PumpsStopped","PumpsZeroSpd","PumpsFloodSpd","PumpsLoSpd"},
			{"PumpsHiSpd","","","","","PumpsRamping","","","","","","","","","",""},
			{"StartSeqReady","StartSeq1","StartSeq2","StartSeq3","StartSeq4","StartSeqFlood","StartSeq5","StartSeq6","StopSeq1","StopSeq2","StopSeq3","StopSeq4","StopSeq5","StopSeqDrain","StopSeq6","UnitRunning"},
			{"UnitIdle","UnitCharging","UnitDischarging","","","","","","","","","","","","",""},
			{"TripEmergStop","Trip"}
	};

}
