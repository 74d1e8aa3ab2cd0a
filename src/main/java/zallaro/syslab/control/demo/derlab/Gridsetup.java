/*
 * Switches a fixed set of grid breakers into one of six layouts chosen on the command line. The
 * constructor connects to four substations in turn, keeping each client in a field, then runs the
 * breaker sequence for the given type. Each getter builds a new Breaker from a substation client,
 * a busbar name and a cable or feeder name, so breakers carry no state between calls. Odd types
 * close a chain of breakers and then connect solar; each even type opens the same breakers in
 * exactly the reverse order, solar first.
 */
package zallaro.syslab.control.demo.derlab;

import java.io.PrintStream;
import java.security.AccessControlException;

import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.control.demo.battbalance.BatteryBalancingController;
import zallaro.syslab.control.demo.handson.Breaker;
import zallaro.syslab.control.demo.handson.SubstationConnector;

public class Gridsetup {

	/**
	 * Clients for the four substations, assigned in the constructor before any breaker getter
	 * runs; a getter called before that would pass null to Breaker.
	 */
	StandardSubstationRMIClient vmhSubstation;
	StandardSubstationRMIClient xbarSubstation;
	StandardSubstationRMIClient flxSubstation;

	StandardSubstationRMIClient DR1Substation;

	static final String xbar_busbarA = "Busbar A";
	static final String xbar_busbarB = "Busbar B";
	static final String xbar_busbarC = "Busbar C";
	static final String xbar_vmh_cable1 = "A1 to 319-2";
	static final String xbar_vmh_cable2 = "A2 to 319-2";
	static final String xbar_flx_cable1 = "B1 to 715-2";
	static final String xbar_flx_cable2 = "B2 to 715-2";
	static final String xbar_DR1_cable1 = "C1 to 117-2";
	static final String xbar_DR1_cable2 = "C2 to 117-2";
	static final String vmh_busbar1 = "Grid";
	static final String vmh_busbar2 = "Local";
	static final String vmh_xbar_cable1 = "Cable1";
	static final String vmh_xbar_cable2 = "Cable2";
	/**
	 * flx and DR1 use the same busbar and cable strings, and vmh shares the cable strings; only
	 * the client passed to Breaker tells these apart.
	 */
	static final String flx_busbar1 = "Busbar 1";
	static final String flx_busbar2 = "Busbar 2";
	static final String flx_xbar_cable1 = "Cable1";
	static final String flx_xbar_cable2 = "Cable2";
	static final String flx_pv = "Solar";
	static final String DR1_busbar1 = "Busbar 1";
	static final String DR1_busbar2 = "Busbar 2";
	static final String DR1_xbar_cable1 = "Cable1";
	static final String DR1_xbar_cable2 = "Cable2";

	/**
	 * Connects first and switches second: if any connection fails, an Exception naming that
	 * substation is thrown and no breaker is touched.
	 */
	private Gridsetup(int gridtype) throws Exception {
		// The same credentials are used for all four connectors.
		String username = "all";
		String password = "<password>";

		SubstationConnector vmhSubstationConn = new SubstationConnector(username, password);
		if (!vmhSubstationConn.connect("01", "319-2")) {
			throw new Exception("vmh substn");
		}
		vmhSubstation = vmhSubstationConn.getClient();


		SubstationConnector xbarSubstationConn = new SubstationConnector(username, password);
		if (!xbarSubstationConn.connect("01", "319-3")) {
			throw new Exception("xbar substn");
		}
		xbarSubstation = xbarSubstationConn.getClient();

		SubstationConnector flxSubstationConn = new SubstationConnector(username, password);
		if (!flxSubstationConn.connect("09", "715-2")) {
			throw new Exception("flx substn");
		}
		flxSubstation = flxSubstationConn.getClient();

		SubstationConnector dr1SubstationConn = new SubstationConnector(username, password);
		if (!dr1SubstationConn.connect("11", "117-2")) {
			throw new Exception("DR1 substn");
		}
		DR1Substation = dr1SubstationConn.getClient();

		// Only AccessControlException is caught, and the catch sits outside the type checks, so
		// one such failure skips the rest of the sequence and leaves the breakers switched so far
		// as they are.
		try {

			// Type 1 closes flx busbar 1 on cable 2, the two xbar busbar B breakers for the flx
			// cables, and flx busbar 2 on cable 1, then the solar feeder on flx busbar 2.
			if (gridtype == 1) {
				getFlx1_xbar_cable2().close();
				getXbarB_flx_cable2().close();
				getXbarB_flx_cable1().close();
				getFlx2_xbar_cable1().close();

				getPV_Flx_bb2().close(); // Connected solar
			}

			// Type 2 undoes type 1 step by step in reverse, opening solar first.
			if (gridtype == 2) {

				getPV_Flx_bb2().open(); // Disconnected solar
				getFlx2_xbar_cable1().open();
				getXbarB_flx_cable1().open();
				getXbarB_flx_cable2().open();
				getFlx1_xbar_cable2().open();

			}

			// Type 3 routes through DR1: flx busbar 1 cable 2, xbar busbar A for flx cable 2 and
			// DR1 cable 1, both DR1 busbar 2 breakers, xbar busbar B for DR1 cable 2 and flx cable
			// 1, flx busbar 2 cable 1, then solar.
			if (gridtype == 3) {
				getFlx1_xbar_cable2().close();
				getXbarA_flx_cable2().close();
				getXbarA_DR1_cable1().close();
				getDR12_xbar_cable1().close();
				getDR12_xbar_cable2().close();
				getXbarB_DR1_cable2().close();
				getXbarB_flx_cable1().close();
				getFlx2_xbar_cable1().close();

				getPV_Flx_bb2().close(); // Connected solar
			}

			if (gridtype == 4) {

				getPV_Flx_bb2().open(); // Disconnected solar
				getFlx2_xbar_cable1().open();
				getXbarB_flx_cable1().open();
				getXbarB_DR1_cable2().open();
				getDR12_xbar_cable2().open();
				getDR12_xbar_cable1().open();
				getXbarA_DR1_cable1().open();
				getXbarA_flx_cable2().open();
				getFlx1_xbar_cable2().open();

			}

			// Type 5 follows type 3 up to xbar busbar B, then goes on through vmh cable 2, both
			// vmh busbar 2 breakers and vmh cable 1 on xbar busbar C, and returns by flx cable 1
			// on busbar C instead of B.
			if (gridtype == 5) {
				getFlx1_xbar_cable2().close();
				getXbarA_flx_cable2().close();
				getXbarA_DR1_cable1().close();
				getDR12_xbar_cable1().close();
				getDR12_xbar_cable2().close();
				getXbarB_DR1_cable2().close();
				getXbarB_vmh_cable2().close();
				getVmh2_xbar_cable2().close();
				getVmh2_xbar_cable1().close();
				getXbarC_vmh_cable1().close();
				getXbarC_flx_cable1().close();
				getFlx2_xbar_cable1().close();

				getPV_Flx_bb2().close(); // Connected solar
			}

			// Reverse of type 5, so the last breaker closed there is the first opened here.
			if (gridtype == 6) {

				getPV_Flx_bb2().open(); // Disconnected solar
				getFlx2_xbar_cable1().open();
				getXbarC_flx_cable1().open();
				getXbarC_vmh_cable1().open();
				getVmh2_xbar_cable1().open();
				getVmh2_xbar_cable2().open();
				getXbarB_vmh_cable2().open();
				getXbarB_DR1_cable2().open();
				getDR12_xbar_cable2().open();
				getDR12_xbar_cable1().open();
				getXbarA_DR1_cable1().open();
				getXbarA_flx_cable2().open();
				getFlx1_xbar_cable2().open();

			}

		} catch (AccessControlException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only args[0] is read, case-insensitively, and no arguments means S1close. The six names map
	 * in pairs to types 1 to 6, close to odd and open to even; anything else prints the usage text
	 * and switches nothing.
	 */
	public static void main(String[] args) throws Exception {
		PrintStream out = System.out;

		boolean useS1c = (args.length == 0) || args[0].equalsIgnoreCase("S1close");
		boolean useS1o = (args.length > 0) && args[0].equalsIgnoreCase("S1open");
		boolean useS2c = (args.length > 0) && args[0].equalsIgnoreCase("S2close");
		boolean useS2o = (args.length > 0) && args[0].equalsIgnoreCase("S2open");
		boolean useS3c = (args.length > 0) && args[0].equalsIgnoreCase("S3close");
		boolean useS3o = (args.length > 0) && args[0].equalsIgnoreCase("S3open");

		if (useS1c) {
			new Gridsetup(1);
		} else if (useS1o) {
			new Gridsetup(2);
		} else if (useS2c) {
			new Gridsetup(3);
		} else if (useS2o) {
			new Gridsetup(4);
		} else if (useS3c) {
			new Gridsetup(5);
		} else if (useS3o) {
			new Gridsetup(6);
		} else {
			out.println("Usage: java " + BatteryBalancingController.class.getName()
					+ " (S1close|S1open|S2close|S2open|S3close|S3open)");
			out.println();
			out.println("Starts the battery to smooth the production output of the Gaia, the PV panels or both.");
			out.println("??");
		}
	}

	public StandardSubstationRMIClient getVmhSwitchboard() {
		return vmhSubstation;
	}

	// xBar breakers from here.
	
	public Breaker getXbarB_flx_cable1() {
		// Every Breaker getter returns a new object from a client field and two name strings;
		// nothing is cached, so repeated calls give separate objects for the same names.
		return new Breaker(xbarSubstation, xbar_busbarB, xbar_flx_cable1);
	}

	public Breaker getXbarC_flx_cable1() {
		return new Breaker(xbarSubstation, xbar_busbarC, xbar_flx_cable1);
	}

	public Breaker getXbarA_flx_cable2() {
		return new Breaker(xbarSubstation, xbar_busbarA, xbar_flx_cable2);
	}

	public Breaker getXbarB_flx_cable2() {
		return new Breaker(xbarSubstation, xbar_busbarB, xbar_flx_cable2);
	}

	public Breaker getXbarA_vmh_cable1() {
		return new Breaker(xbarSubstation, xbar_busbarA, xbar_vmh_cable1);
	}

	public Breaker getXbarC_vmh_cable1() {
		return new Breaker(xbarSubstation, xbar_busbarC, xbar_vmh_cable1);
	}

	public Breaker getXbarB_vmh_cable2() {
		return new Breaker(xbarSubstation, xbar_busbarB, xbar_vmh_cable2);
	}

	public Breaker getXbarC_vmh_cable2() {
		return new Breaker(xbarSubstation, xbar_busbarC, xbar_vmh_cable2);
	}

	
	public Breaker getXbarA_DR1_cable1() {
		return new Breaker(xbarSubstation, xbar_busbarA, xbar_DR1_cable1);
	}

	public Breaker getXbarC_DR1_cable1() {
		return new Breaker(xbarSubstation, xbar_busbarC, xbar_DR1_cable1);
	}

	public Breaker getXbarA_DR1_cable2() {
		return new Breaker(xbarSubstation, xbar_busbarA, xbar_DR1_cable2);
	}

	public Breaker getXbarB_DR1_cable2() {
		return new Breaker(xbarSubstation, xbar_busbarB, xbar_DR1_cable2);
	}

	
	
	// vmh breaker from here.
	
	public Breaker getVmh1_xbar_cable1() {
		// vmh breakers: busbar 1 is Grid and busbar 2 is Local, each with both cables.
		return new Breaker(vmhSubstation, vmh_busbar1, vmh_xbar_cable1);
	}

	public Breaker getVmh2_xbar_cable1() {
		return new Breaker(vmhSubstation, vmh_busbar2, vmh_xbar_cable1);
	}

	public Breaker getVmh1_xbar_cable2() {
		return new Breaker(vmhSubstation, vmh_busbar1, vmh_xbar_cable2);
	}

	public Breaker getVmh2_xbar_cable2() {
		return new Breaker(vmhSubstation, vmh_busbar2, vmh_xbar_cable2);
	}

	// Flx breakers from here.

	public StandardSubstationRMIClient getFlxSwitchboard() {
		return flxSubstation;
	}

	public Breaker getFlx1_xbar_cable1() {
		return new Breaker(flxSubstation, flx_busbar1, flx_xbar_cable1);
	}

	public Breaker getFlx2_xbar_cable1() {
		return new Breaker(flxSubstation, flx_busbar2, flx_xbar_cable1);
	}

	public Breaker getFlx1_xbar_cable2() {
		return new Breaker(flxSubstation, flx_busbar1, flx_xbar_cable2);
	}

	public Breaker getFlx2_xbar_cable2() {
		return new Breaker(flxSubstation, flx_busbar2, flx_xbar_cable2);
	}

	// DR1 breakers from here.
	
	public StandardSubstationRMIClient getDR1Switchboard() {
		return DR1Substation;
	}
	
	public Breaker getDR11_xbar_cable1() {
		return new Breaker(DR1Substation, DR1_busbar1, DR1_xbar_cable1);
	}

	public Breaker getDR12_xbar_cable1() {
		return new Breaker(DR1Substation, DR1_busbar2, DR1_xbar_cable1);
	}
	
	public Breaker getDR11_xbar_cable2() {
		return new Breaker(DR1Substation, DR1_busbar1, DR1_xbar_cable2);
	}

	public Breaker getDR12_xbar_cable2() {
		return new Breaker(DR1Substation, DR1_busbar2, DR1_xbar_cable2);
	}

	// Solar panel breakers from here.

	public Breaker getPV_Flx_bb1() {
		// Solar feeder breakers on either flx busbar; the layouts switch only the busbar 2 one.
		return new Breaker(flxSubstation, flx_busbar1, flx_pv);
	}

	public Breaker getPV_Flx_bb2() {
		return new Breaker(flxSubstation, flx_busbar2, flx_pv);
	}

	public Breaker[] getAllBreakers() {
		// Collects one Breaker from each of the 26 Breaker getters, all newly built on every call.
		Breaker[] res = { getXbarB_flx_cable1(), getXbarC_flx_cable1(), getXbarA_flx_cable2(), getXbarB_flx_cable2(),
				getXbarA_vmh_cable1(), getXbarC_vmh_cable1(), getXbarB_vmh_cable2(), getXbarC_vmh_cable2(),
				getXbarA_DR1_cable1(), getXbarC_DR1_cable1(), getXbarA_DR1_cable2(), getXbarB_DR1_cable2(), getVmh1_xbar_cable1(),
				getVmh2_xbar_cable1(), getVmh1_xbar_cable2(), getVmh2_xbar_cable2(), getFlx1_xbar_cable1(),
				getFlx2_xbar_cable1(), getFlx1_xbar_cable2(), getFlx2_xbar_cable2(), getDR11_xbar_cable1(),
				getDR12_xbar_cable1(), getDR11_xbar_cable2(), getDR12_xbar_cable2(), getPV_Flx_bb1(), getPV_Flx_bb2() };

		return res;
	}
}
