/*
 * Startup check for a group of substations. main first connects to five substations, Gaia and PV,
 * throwing on the first one that fails. It then polls breakers until each one in BKR_MUSTCLOSE
 * reads closed and each one in BKR_MUSTOPEN reads open. Names have the form "switchboard#breaker",
 * and the switchboard part is the key into subsns. Any exception ends the program with exit status
 * 1.
 */
package test.syncmeterreader;

import java.io.PrintStream;
import java.util.Hashtable;

import zallaro.syslab.comm.typebased.rmi.GaiaWindTurbineRMIClient;
import zallaro.syslab.comm.typebased.rmi.PVSystemRMIClient;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.comm.typebased.rmi.SteppedDumploadRMIClient;
import zallaro.syslab.control.demo.handson.DumploadConnector;
import zallaro.syslab.control.demo.handson.GaiaConnector;
import zallaro.syslab.control.demo.handson.SubstationConnector;
import zallaro.syslab.util.StringPair;

/**
 * The main controller.
 */
public class Controller {
	/**
	 * Every message printed by Controller goes through this stream.
	 */
	private static PrintStream out = System.out; 
	
	/** Breakers that must be CLOSED at startup. */
	private static final String[] BKR_MUSTCLOSE = {
			"715-2#Cable1-BB1",
			"715-2#Cable2-BB2",
			"715-2#Solar-BB1",
			"715-2#Gaia-BB2",

			"319-3#B2-B",
			"319-3#B1-C",
			"319-3#A1-C",
			"319-3#A2-B",
			"319-3#C1-C",
			"319-3#C2-B",
			
			"319-2#Grid",
			"319-2#Dumpload-Grid",
			"319-2#Cable1-Grid",
			"319-2#Cable2-Grid",
			
			"117-2#Cable1-BB1",
			"117-2#Cable2-BB2",
			"117-2#Ext117-5-BB1",
			"117-2#Battery-BB2",
			
			"117-5#Ext117-2-BB1"
	};
	
	/** Breakers that must be OPEN at startup. */
	private static final String[] BKR_MUSTOPEN = {
			"715-2#Busbar1-Grid",
			"715-2#Busbar2-Grid",
			"715-2#Cable1-BB2",
			"715-2#Cable2-BB1",
			"715-2#Gaia-BB1",
			"715-2#Solar-BB2",
			
			"319-3#B1-B",
			"319-3#B2-A",
			"319-3#A1-A",
			"319-3#A2-C",
			"319-3#C1-A",
			"319-3#C2-A",
	
			"319-2#Diesel-Grid",
			"319-2#Bonus-Grid",
			"319-2#B2B-Grid",
			"319-2#Cable1-Local",
			"319-2#Cable2-Local",
			
			"117-2#Busbar1-Grid",
			"117-2#Busbar2-Grid",
			"117-2#Cable1-BB2",
			"117-2#Cable2-BB1",
			"117-2#Battery-BB1",
			"117-2#Ext117-5-BB2",
			
			"117-5#ChgPost-BB1",
			"117-5#CableD1-BB1"
	};

	/** Instruments to read voltage, current from. */
	private static final String[] INSTR_READ = {
		"715-2#Cable1",
		"715-2#Solar",
		"715-2#Cable2",
		"715-2#Gaia",
		"715-2#Flexhouse",
		
		"319-2#Grid",
		"319-2#Dumpload",
		"319-2#Cable1",
		"319-2#Cable2",

		"319-3#A1",
		"319-3#B1",
		"319-3#C1",
		"319-3#A2",
		"319-3#B2",
		"319-3#C2",
		
		"117-2#Battery",
		"117-2#Cable1",
		"117-2#Cable2",
		"117-5#CEE",
		"117-5#EDISON2"
	};

	/**
	 * Maps switchboard names to substation clients. startup fills it, and later lookups throw if a
	 * name is absent, so startup must run first.
	 */
	private Hashtable<String, StandardSubstationRMIClient> subsns = new Hashtable<>();
	
	StandardSubstationRMIClient sub3192;
	StandardSubstationRMIClient sub3193;
	StandardSubstationRMIClient sub7152;
	StandardSubstationRMIClient sub1172;
	StandardSubstationRMIClient sub1175;
	GaiaWindTurbineRMIClient gaia;
	PVSystemRMIClient pv;
	SteppedDumploadRMIClient dump;
	
	/** 319-2 substation connector. */
	private SubstationConnector conn3192; 
	/** 319-3 substation connector. */
	private SubstationConnector conn3193; 
	/** 715-2 substation connector. */
	private SubstationConnector conn7152;
	/** 117-2 substation connector. */
	private SubstationConnector conn1172;
	/** 117-5 substation connector. */
	private SubstationConnector conn1175;
	/** Gaia RMI connector. */
	private GaiaConnector gaiaConn;
	/** PV installation RMI connector. */
	private PVConnector pvConn;
	
	/**
	 * Each connector is connected and its client registered in turn. The first failure throws an
	 * exception naming the device, so later fields stay null.
	 */
	private void startup() throws Exception {
		conn3192 = new SubstationConnector(null, null);
		if (!conn3192.connect("01", "319-2"))
			throw new Exception("substn 319-2");	
		sub3192 = conn3192.getClient();
		subsns.put("319-2", sub3192);
	
		conn3193 = new SubstationConnector(null, null);
		if (!conn3193.connect("01", "319-3"))
			throw new Exception("substn 319-3");	
		sub3193 = conn3193.getClient();
		subsns.put("319-3", sub3193);
		
		conn7152 = new SubstationConnector(null, null);
		if (!conn7152.connect("09", "715-2"))
			throw new Exception("substn 715-2");
		sub7152 = conn7152.getClient();
		subsns.put("715-2", sub7152);
		
		conn1172 = new SubstationConnector(null, null);
		if (!conn1172.connect("11", "117-2"))
			throw new Exception("substn 117-2");
		sub1172 = conn1172.getClient();
		subsns.put("117-2", sub1172);
		
		conn1175 = new SubstationConnector(null, null);
		if (!conn1175.connect("11", "117-5"))
			throw new Exception("substn 117-5");
		sub1175 = conn1175.getClient();
		subsns.put("117-5", sub1175);
		
		gaiaConn = new GaiaConnector();
		if (!gaiaConn.connect())
			throw new Exception("Gaia");
		gaia = gaiaConn.getClient();
		
		pvConn = new PVConnector();
		if (!pvConn.connect())
			throw new Exception("PV");
		pv = pvConn.getClient();
		
		new DumploadConnector();
	}
	
	/**
	 * Each pass checks every breaker and prints every mismatch instead of stopping at the first
	 * one, then waits 2 seconds. The method returns once a full pass finds no mismatch. An unknown
	 * switchboard or breaker name throws at once.
	 */
	private void checkBreakerConfig() throws Exception {
		boolean ok = false;
		
		while (!ok) {
			// This is reset at the start of each pass, so only a pass with no mismatches ends the
			// loop.
			ok = true;
			for (String bkr : BKR_MUSTCLOSE) {
				StringPair sp = splitBkrName(bkr); 
				if (!isBreakerClosed(sp.getFirst(), sp.getSecond())) {
					ok = false;
					out.println("Breaker '"+sp.getSecond()+"' in switchboard "+sp.getFirst()+" must be closed.");
				}
			}
			for (String bkr : BKR_MUSTOPEN) {
				StringPair sp = splitBkrName(bkr); 
				if (isBreakerClosed(sp.getFirst(), sp.getSecond())) {
					ok = false;
					out.println("Breaker '"+sp.getSecond()+"' in switchboard "+sp.getFirst()+" must be open.");
				}
			}
			
			if (!ok) {
				out.println("---------------------------------------------------");
				try {
					Thread.sleep(2000);
				} catch (InterruptedException ex) {
					// The interrupt flag is restored and the loop is left, so the method returns
					// normally without a verified configuration.
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
	}
	
	/**
	 * Splits at the first '#'. For example, "715-2#Cable1-BB1" gives ("715-2", "Cable1-BB1"). A
	 * name without '#' throws.
	 */
	private StringPair splitBkrName(String fullName) throws Exception {
		int i = fullName.indexOf('#');
		if (i==-1)
			throw new Exception("'"+fullName+"' is not a proper switchboard/breaker name.");
		String swb = fullName.substring(0, i);
		String bkr = fullName.substring(i+1);
		return new StringPair(swb, bkr);
	}
	
	/**
	 * Scans the whole busbar-by-bay grid and skips null names. If a name appears more than once,
	 * the last match (highest busbar, then highest bay) wins. With 2 busbars and 6 bays, each
	 * check makes 12 getBreakerName calls before the final state query.
	 */
	private boolean isBreakerClosed(String swb, String brk) throws Exception {
		StandardSubstationRMIClient cli = subsns.get(swb);
		if (cli==null) {
			throw new Exception("Unknown switchboard '"+swb+"'.");
		}

		int bb = -1;
		int by = -1;		
		int nbb = cli.getNumBusbars();
		int nby = cli.getNumBays();
		
		for (int i=0; i<nbb; i++)
			for (int j=0; j<nby; j++) {
				String n = cli.getBreakerName(i, j);
				if (n!=null && n.equals(brk)) {
					bb = i;
					by = j;
				}
			}
		
		// Both indices are set together, so either one being -1 means the name was found in no
		// slot.
		if (bb==-1 || by==-1)
			throw new Exception("Unknown breaker '"+brk+"'.");
		
		return cli.isBreakerClosed(bb, by).value;
	}
	
	/**
	 * Checks that each instrument's switchboard prefix has a client in subsns and throws on the
	 * first unknown one. No instrument values are read here.
	 */
	private void readInstruments() throws Exception {
		for (String inr : INSTR_READ) {			
			StringPair sp = splitBkrName(inr);
	
			StandardSubstationRMIClient cli = subsns.get(sp.getFirst());
			if (cli==null) {
				throw new Exception("Unknown switchboard '"+sp.getFirst()+"'.");
			}
		}
		
	}
	
	/**
	 * @param args command line arguments
	 */
    public static void main(String[] args) {
		Controller c = new Controller();

		try {			
			// startup must come before checkBreakerConfig, since subsns is empty until startup
			// runs.
			c.startup();
			
			c.checkBreakerConfig();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
    }
}
