/*
 * Drives a small power-system setup through a scripted startup and shutdown. The constructor
 * connects RMI clients for a diesel genset, three substations, a wind turbine, PV systems and a
 * dump load, and announces empty tag groups. startup() opens the breakers, then starts and
 * synchronises the diesel. It then closes breakers outward from the diesel busbar, waiting on
 * voltage and frequency readings between steps, and finally blocks for a UDP packet before closing
 * the CEE breaker. shutdown() reverses this, polling power readings until each source drops off,
 * while tag-group memberships are republished as devices join or leave.
 */
package zallaro.syslab.control.demo.handson;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import zallaro.syslab.comm.bcast.BroadcastLogSender;
import zallaro.syslab.comm.typebased.rmi.DEIFDieselGensetRMIClient;
import zallaro.syslab.comm.typebased.rmi.GaiaWindTurbineRMIClient;
import zallaro.syslab.comm.typebased.rmi.PVSystemRMIClient;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.comm.typebased.rmi.SteppedDumploadRMIClient;
import zallaro.syslab.control.agent.SyslabGatewayAgent;

public class Startup {

	/**
	 * When true, log messages use plain wording instead of breaker and device labels; it is set
	 * once from the constructor argument.
	 */
	private boolean JOURNALIST_MODE = false;

	private DatagramSocket ds; // receives the UDP packet that signals the plugin event
	/**
	 * Receive buffer for the plugin packet; only the packet's arrival matters, because its bytes
	 * are never read.
	 */
	private byte[] buf;

	// IED/Connector clients

	DEIFDieselGensetRMIClient diesel;
	/**
	 * The three substation clients share one type; each is bound to a different host suffix and
	 * unit in the constructor, and the breaker getters pair them with a busbar and breaker name.
	 */
	StandardSubstationRMIClient vmhSubstation;
	StandardSubstationRMIClient xbarSubstation;
	StandardSubstationRMIClient flxSubstation;
	GaiaWindTurbineRMIClient gaia;
	PVSystemRMIClient[] pv;
	SteppedDumploadRMIClient dump;

	// breaker names
	static final String xbar_busbar = "Busbar B";
	static final String xbar_vmh_breaker = "A2 to 319-2";
	static final String xbar_flx_breaker = "B2 to 715-2";
	static final String vmh_busbar = "Local";
	static final String vmh_xbar_breaker = "Cable2";
	static final String vmh_diesel_breaker = "Diesel";
	static final String vmh_dump_breaker = "Dumpload";
	static final String vmh_cee_breaker = "CEE";
	static final String flx_busbar = "Busbar 2";
	static final String flx_xbar_breaker = "Cable2";
	static final String flx_gaia_breaker = "Gaia";
	static final String flx_pv_breaker = "Solar";
	// instrument numbers on the substations
	private static final int diesel_instr_no = 1;
	private static final int gaia_instr_no = 3;
	private static final int pv_instr_no = 4;

	// Taggroup-lists
	private static final String TG_GEN = "Generation";
	private static final String TG_ENR = "Energy resources";
	private static final String TG_LOA = "Load";
	private static final String TG_FLU = "Fluctuating generation";
	private static final String TG_CLO = "Controllable load";
	/**
	 * Member lists are cumulative snapshots: each sendMembers call passes the whole list for a
	 * group at that stage. For example, the energy-resource group goes from MEMBERS01 (1 name)
	 * through MEMBERS03, 04 and 07 to MEMBERS10 (5 names).
	 */
	private static final String[] MEMBERS01 = new String[] { "Diesel genset" };
	private static final String[] MEMBERS02 = new String[] { "Dumpload" };
	private static final String[] MEMBERS03 = new String[] { "Diesel genset",
			"Dumpload" };
	private static final String[] MEMBERS04 = new String[] { "Diesel genset",
			"Dumpload", "Gaia wind turbine" };
	private static final String[] MEMBERS05 = new String[] { "Diesel genset",
			"Gaia wind turbine" };
	private static final String[] MEMBERS06 = new String[] { "Gaia wind turbine" };
	private static final String[] MEMBERS07 = new String[] { "Diesel genset",
			"Dumpload", "Gaia wind turbine", "Solar array" };
	private static final String[] MEMBERS08 = new String[] { "Diesel genset",
			"Gaia wind turbine", "Solar array" };
	private static final String[] MEMBERS09 = new String[] {
			"Gaia wind turbine", "Solar array" };
	private static final String[] MEMBERS10 = new String[] { "Diesel genset",
			"Dumpload", "Gaia wind turbine", "Solar array", "Mobile load" };
	private static final String[] MEMBERS11 = new String[] { "Dumpload",
			"Mobile load" };
	private static final String[] MEMBERS12 = new String[] { "Mobile load" };

	private static final String[] TAGGROUPS = new String[] { TG_GEN, TG_ENR,
			TG_LOA, TG_FLU, TG_CLO };
	/**
	 * Empty list, used to clear a group's membership.
	 */
	private static final String[] NOMEMBERS = new String[] {};

	private GaiaConnector gaiaConn;
	private BroadcastLogSender bs;
	private TagGroupSender tgs;

	// Constructor

	public Startup(boolean jmode) throws Exception {

		// Devices are connected one at a time in the order below, and any failed connect throws an
		// Exception naming that device, so a constructed Startup has passed every connect check.
		JOURNALIST_MODE = jmode;

		buf = new byte[1024];
		try {
			// A bind failure is only printed, so ds can stay null. startup() then refuses to run
			// before any breaker action.
			ds = new DatagramSocket(11778);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//
		// initialize broadcast log and taggroup senders
		//
		bs = new BroadcastLogSender("HandsOnCtrlr",
				new String[] { "HANDSON" });
		// The group names are announced and every group is cleared before any device connects, so
		// each group starts with no members.
		tgs = new TagGroupSender();
		tgs.sendGroups(TAGGROUPS);
		for (int i = 0; i < TAGGROUPS.length; i++)
			tgs.sendMembers(TAGGROUPS[i], NOMEMBERS);
		//
		// instantiate all clients
		//
		// diesel
		DieselConnector dieselConnector = new DieselConnector();
		if ( !dieselConnector.connect())
			throw new Exception("diesel");
		diesel = dieselConnector.getClient();

		// substation VMH
		SubstationConnector vmhSubstationConn = new SubstationConnector(null, null);
		// The host suffix and unit pick the substation: 01/319-2 for vmh, 01/319-3 for xbar and
		// 09/715-2 for flx.
		if (!vmhSubstationConn.connect("01", "319-2"))
			throw new Exception("vmh substn");
		vmhSubstation = vmhSubstationConn.getClient();

		// substation Xbar
		SubstationConnector xbarSubstationConn = new SubstationConnector(null, null);
		if (!xbarSubstationConn.connect("01", "319-3"))
			throw new Exception("xbar substn");
		xbarSubstation = xbarSubstationConn.getClient();

		// substation FLX
		SubstationConnector flxSubstationConn = new SubstationConnector(null, null);
		if (!flxSubstationConn.connect("09", "715-2"))
			throw new Exception("flx substn");
		flxSubstation = flxSubstationConn.getClient();

		// Gaia
		gaiaConn = new GaiaConnector();
		if (!gaiaConn.connect())
			throw new Exception("Gaia");
		gaia = gaiaConn.getClient();
		// These reads go over the new connection, so an RMI failure here throws out of the
		// constructor.
		System.out.println("gaia status: "
				+ gaia.getTurbineStatus().getStatus().status);
		System.out.println("gaia RPM: " + gaia.getRotorRPM().value);

		// PV: all systems must connect
		PVConnector pvConn = new PVConnector();
		// connect() returns one flag per PV system, and the AND over all flags means one failed
		// system aborts construction. With zero systems the loop leaves conx true and pv stays an
		// empty array.
		boolean[] c = pvConn.connect();
		pv = new PVSystemRMIClient[c.length];
		boolean conx = true;
		for (int h=0; h<c.length; h++) {
			conx &=c[h];
		}
		if (!conx)
			throw new Exception("PV");
		// Clients are fetched only after every flag is true, using the same index as the flag
		// array.
		for (int h=0; h<c.length; h++) {
			pv[h] = pvConn.getClient(h);
		}

		// Dumpload
		DumploadConnector dumpConn = new DumploadConnector();
		if ( !dumpConn.connect())
			throw new Exception("Dumpload");
		dump = dumpConn.getClient();

	}

	// the startup() method
	public void startup() throws Exception {

		// Without this check, a null socket would only surface at the receive step, after the
		// breakers have already been switched.
		if (ds == null)
			throw new IOException("UDP port 11778 is not bound");

		// send taggroups and empty taggroup-memberships
		tgs.sendGroups(TAGGROUPS);
		for (int i = 0; i < TAGGROUPS.length; i++)
			tgs.sendMembers(TAGGROUPS[i], NOMEMBERS);

		//
		// Startup
		//
		bs.send("---------- STARTUP -------------", 2);
		System.out.println("==== startup ====");

		// Seven breakers are opened first (all except vmh's Cable2 and CEE), so the sequence
		// starts from isolated feeders whatever a previous run left closed.
		bs.send(JOURNALIST_MODE ? "Disconnecting diesel" : "Opening Diesel breaker", 1);
		getVmh_diesel_breaker().open();
		bs.send(JOURNALIST_MODE ? "Disconnecting dump load" : "Opening Dumpload breaker", 1);
		getVmh_dump_breaker().open();
		bs.send(JOURNALIST_MODE ? "Disconnecting crossbar-B" : "Opening Xbar B breaker", 1);
		getXbar_flx_breaker().open();
		bs.send(JOURNALIST_MODE ? "Disconnecting crossbar-A" : "Opening Xbar A breaker", 1);
		getXbar_vmh_breaker().open();
		bs.send(JOURNALIST_MODE ? "Disconnecting cable B" : "Opening 715 B breaker", 1);
		getFlx_xbar_breaker().open();
		bs.send(JOURNALIST_MODE ? "Disconnecting wind turbine" : "Opening Gaia breaker", 1);
		getFlx_gaia_breaker().open();
		bs.send(JOURNALIST_MODE ? "Disconnecting solar array" : "Opening PV breaker", 1);
		getFlx_pv_breaker().open();
		bs.send(JOURNALIST_MODE ? "Starting diesel generator" : "Starting genset", 1);
		// The genset is started while its breakers are open; the 5 s sleep passes before any
		// breaker close is attempted.
		diesel.startGenset();
		tgs.sendMembers(TG_GEN, MEMBERS01);
		tgs.sendMembers(TG_ENR, MEMBERS01);
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			throw new RuntimeException();
		}
		bs.send(JOURNALIST_MODE ? "Synchronising diesel" : "Waiting for GB", 1);
		// closeGB is reissued every 1.5 s until the genset reports its generator breaker closed.
		// There is no retry limit, so only an interrupt or an RMI exception ends a stuck wait.
		do {
			diesel.closeGB();
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				throw new RuntimeException();
			}
			if (diesel.isGeneratorBreakerClosed().value) {
				break;
			}
			System.out.println("Still waiting for diesel generator breaker");
			// An interrupt during the sleep already throws; this check catches an interrupt flag
			// set at another point in the loop.
			if (Thread.currentThread().isInterrupted())
				throw new RuntimeException("interrupted");
		} while (true);

		bs.send(JOURNALIST_MODE ? "Connecting diesel" : "Closing Diesel breaker", 1);
		// The diesel breaker closes only after the generator breaker. The dump load and the cable
		// towards the crossbar then join the same busbar.
		getVmh_diesel_breaker().close();
		bs.send(JOURNALIST_MODE ? "Connecting dump load" : "Closing Dumpload breaker", 1);
		getVmh_dump_breaker().close();
		bs.send(JOURNALIST_MODE ? "Connecting cable A" : "Closing 319 A breaker", 1);
		getVmh_xbar_breaker().close();
		bs.send(JOURNALIST_MODE ? "Waiting for stable grid" : "Waiting for stable U/f", 1);
		do {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				throw new RuntimeException();
			}
			// Phase AB voltage and frequency at the diesel meter must both lie inside a band
			// before load is added. Voltage must be strictly between 360 and 440 (0.9 and 1.1
			// times 400), and frequency strictly between 47 and 53. For example, 398 at 50.1
			// passes, while 355 keeps the loop waiting.
			double dieselVoltage = vmhSubstation.getInterphaseVoltages(diesel_instr_no).getPhaseAB().value;
			double dieselFrequency = vmhSubstation.getFrequency(diesel_instr_no).value;
			System.out.println("Diesel voltage/freq: " + dieselVoltage + " / "
					+ dieselFrequency);
			if (dieselFrequency > 47 && dieselFrequency < 53
					&& dieselVoltage > 0.9 * 400 && dieselVoltage < 1.1 * 400) {
				break;
			}
			if (Thread.currentThread().isInterrupted())
				throw new RuntimeException("interrupted");
		} while (true);

		// Fixed dump-load setpoint; it is cast to int only for the log text, so it prints as 16.
		double loadEstimation = 16;
		tgs.sendMembers(TG_LOA, MEMBERS02);
		tgs.sendMembers(TG_ENR, MEMBERS03);
		bs.send(JOURNALIST_MODE ? "Add " + (int) loadEstimation + "kW of load" : "Set dumpload to "
				+ (int) loadEstimation + " kW", 1);
		// The dump load gets its setpoint before the crossbar breakers close, so the diesel
		// carries it before the other busbars are joined.
		dump.setConstantP(loadEstimation);

		bs.send(JOURNALIST_MODE ? "Connecting crossbar-A" : "Closing Xbar A breaker", 1);
		getXbar_vmh_breaker().close();
		bs.send(JOURNALIST_MODE ? "Connecting crossbar-B" : "Closing Xbar B breaker", 1);
		getXbar_flx_breaker().close();
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			throw new RuntimeException();
		}
		bs.send(JOURNALIST_MODE ? "Connecting cable B" : "Closing 715 B breaker", 1);
		getFlx_xbar_breaker().close();
		bs.send(JOURNALIST_MODE ? "Connecting wind turbine" : "Closing Gaia breaker", 1);
		getFlx_gaia_breaker().close();

		// This uses the same voltage/frequency band as the diesel check, now read at Gaia's meter
		// on the flx substation. It passes only once the crossbar and cable B have energised that
		// busbar.
		do {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				throw new RuntimeException();
			}
			// Gaia's busbar will now become alive
			double gaiaVoltage = flxSubstation.getInterphaseVoltages(gaia_instr_no).getPhaseAB().value;
			double gaiaFrequency = flxSubstation.getFrequency(gaia_instr_no).value;
			System.out.println("Gaia voltage/freq: " + gaiaVoltage + " / " + gaiaFrequency);
			if (gaiaFrequency > 47 && gaiaFrequency < 53
					&& gaiaVoltage > 0.9 * 400 && gaiaVoltage < 1.1 * 400) {
				break;
			}
			if (Thread.currentThread().isInterrupted())
				throw new RuntimeException("interrupted");
		} while (true);
		bs.send(JOURNALIST_MODE ? "Waiting for wind turbine" : "Waiting for Gaia", 1);
		// Gaia's memberships (MEMBERS04 to 06) are handed to the connector's start call along with
		// the sender, rather than being sent directly here.
		gaiaConn.start(tgs, TG_ENR, MEMBERS04, TG_GEN, MEMBERS05, TG_FLU, MEMBERS06);
		bs.send(JOURNALIST_MODE ? "Connecting solar array" : "Closing PV breaker", 1);
		getFlx_pv_breaker().close();
		// After the PV breaker closes, three groups are republished with the solar array added.
		tgs.sendMembers(TG_ENR, MEMBERS07);
		tgs.sendMembers(TG_GEN, MEMBERS08);
		tgs.sendMembers(TG_FLU, MEMBERS09);
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			throw new RuntimeException();
		}
		// The summed AC power over all PV clients is only printed; it does not gate the next step.
		double pvPower = 0;
		for (int h=0; h<pv.length; h++) {
			pvPower += pv[h].getACActivePower().value;
		}
		System.out.println("PV power: " + pvPower);

		//
		// Running
		//
		bs.send("-------- RUNNING ---------", 2);

		// Wait for UDP packet
		try {
			// Blocks until any datagram arrives on port 11778, ignoring its contents and sender.
			// An IOException is printed and the sequence continues as if the packet had arrived.
			DatagramPacket pack = new DatagramPacket(buf, buf.length);
			ds.receive(pack);
		} catch (IOException e) {
			e.printStackTrace();
		}

		bs.send("Plugin event", 2);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			throw new RuntimeException();
		}
		bs.send(JOURNALIST_MODE ? "Identifying new device" : "Identifying CEE device", 1);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			throw new RuntimeException();
		}
		// mobile load.
		tgs.sendMembers(TG_ENR, MEMBERS10);
		tgs.sendMembers(TG_LOA, MEMBERS11);
		tgs.sendMembers(TG_CLO, MEMBERS12);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			throw new RuntimeException();
		}
		bs.send(JOURNALIST_MODE ? "Connecting new device" : "Closing CEE breaker", 1);
		getVmh_cee_breaker().close();

	}

	// the shutdown() method
	public void shutdown() throws Exception {

		// Works from the outside in: CEE, PV and Gaia are removed first, then the crossbar and
		// dump load, and the diesel last. Each removal is followed by a poll that waits without
		// limit for the matching reading to drop.
		System.out.println("==== shutdown ====");

		//
		// Shutdown
		//
		bs.send("---------- SHUTDOWN ----------", 2);

		// mobile load
		getVmh_cee_breaker().open();
		tgs.sendMembers(TG_CLO, NOMEMBERS);
		tgs.sendMembers(TG_LOA, MEMBERS02);
		bs.send(JOURNALIST_MODE ? "Disconnecting solar array" : "Opening PV breaker", 1);
		getFlx_pv_breaker().open();
		tgs.sendMembers(TG_ENR, MEMBERS04);
		tgs.sendMembers(TG_GEN, MEMBERS05);
		tgs.sendMembers(TG_FLU, MEMBERS06);
		bs.send(JOURNALIST_MODE ? "Solar power=0?" : "Check PV P=0", 0);
		// wait for PV power 0
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			throw new RuntimeException();
		}
		// This sum over the PV clients is printed once; the loop below instead polls the flx
		// substation's PV meter until it reads below 1000.
		double pvPower = 0;
		for (int h=0; h<pv.length; h++) {
			pvPower += pv[h].getACActivePower().value;
		}
		System.out.println("PV power: " + pvPower);
		do {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				throw new RuntimeException();
			}
			pvPower = flxSubstation.getActivePower(pv_instr_no).value;
			System.out.println("PV power: " + pvPower);
			if (pvPower < 1000)
				break;
		} while (true);

		bs.send(JOURNALIST_MODE ? "Stopping wind turbine" : "Stopping Gaia", 1);
		gaiaConn.stop();

		tgs.sendMembers(TG_ENR, MEMBERS03);
		tgs.sendMembers(TG_GEN, MEMBERS01);
		tgs.sendMembers(TG_FLU, NOMEMBERS);
		bs.send(JOURNALIST_MODE ? "Wind turbine stopped?" : "Check Gaia P=0", 0);
		// wait for Gaia power 0
		double gaiaPower;
		// Active power at Gaia's meter must fall below 1000 after the stop call before any of its
		// breakers open.
		do {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				throw new RuntimeException();
			}
			gaiaPower = flxSubstation.getActivePower(gaia_instr_no).value;
			System.out.println("gaia power: " + gaiaPower);
			if (gaiaPower < 1000)
				break;
		} while (true);

		bs.send(JOURNALIST_MODE ? "Disconnecting cable B" : "Opening 715 B breaker", 1);
		// Cable B opens before the Gaia breaker, and then the loop waits for a dead busbar:
		// voltage below 100 and frequency below 10 at the Gaia meter.
		getFlx_xbar_breaker().open();

		bs.send(JOURNALIST_MODE ? "Disconnecting wind turbine" : "Opening Gaia breaker", 1);
		getFlx_gaia_breaker().open();
		bs.send(JOURNALIST_MODE ? "Wind power=0?" : "Check Gaia U/f=0", 0);
		// wait for Gaia U/f 0
		do {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				throw new RuntimeException();
			}
			double gaiaVoltage = flxSubstation.getInterphaseVoltages(gaia_instr_no).getPhaseAB().value;
			double gaiaFrequency = flxSubstation.getFrequency(gaia_instr_no).value;
			System.out.println("Gaia voltage: " + gaiaVoltage);
			System.out.println("Gaia freq: " + gaiaFrequency);
			if (gaiaVoltage < 100 && gaiaFrequency < 10)
				break;
		} while (true);

		bs.send(JOURNALIST_MODE ? "Disconnecting crossbar-B" : "Opening Xbar B breaker", 1);
		getXbar_flx_breaker().open();
		bs.send(JOURNALIST_MODE ? "Disconnecting crossbar-A" : "Opening Xbar A breaker", 1);
		getXbar_vmh_breaker().open();
		bs.send(JOURNALIST_MODE ? "Removing load" : "Removing dump load", 1);
		// The dump load's own power reading is then polled every 0.5 s until it is below 1, so the
		// load is gone before the diesel breaker opens.
		dump.setConstantP(0); // reset to zero
		tgs.sendMembers(TG_ENR, MEMBERS01);
		tgs.sendMembers(TG_LOA, NOMEMBERS);
		// wait for Dump power 0
		bs.send(JOURNALIST_MODE ? "Load=0?" : "Check Dumpload P=0", 0);
		double dumpPower;
		do {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				throw new RuntimeException();
			}
			dumpPower = dump.getActivePower().value;
			System.out.println("Dump power: " + dumpPower);
			if (dumpPower < 1)
				break;
		} while (true);
		// Shutdown diesel after the loads.
		bs.send(JOURNALIST_MODE ? "Disconnecting diesel" : "Opening Diesel breaker", 1);
		getVmh_diesel_breaker().open();
		bs.send(JOURNALIST_MODE ? "Disconnecting dump load" : "Opening Dumpload breaker", 1);
		getVmh_dump_breaker().open();
		bs.send(JOURNALIST_MODE ? "Disconnecting cable A" : "Opening 319 A breaker", 1);
		getVmh_xbar_breaker().open();

		bs.send(JOURNALIST_MODE ? "System powered off?" : "Check BB2 U/f=0", 0);
		double dieselPower;
		do {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				throw new RuntimeException();
			}
			// Diesel output is read at the vmh meter after its breaker opens; the loop ends once
			// it falls below 1000.
			dieselPower = vmhSubstation.getActivePower(diesel_instr_no).value;
			System.out.println("Diesel power: " + dieselPower);
			if (dieselPower < 1000)
				break;
		} while (true);
		tgs.sendMembers(TG_ENR, NOMEMBERS);
		tgs.sendMembers(TG_GEN, NOMEMBERS);
		// diesel cool down first RPM>0
		bs.send("Cooling down diesel", 1);
		// The 60 s cool-down sleep runs only if the engine still reports a positive RPM; otherwise
		// the code goes straight to stopGenset.
		if (diesel.getEngineRPM().value > 0)
			try {
				Thread.sleep(60000); // 60 sec
			} catch (InterruptedException e) {
				throw new RuntimeException();
			}

		bs.send("Stopping diesel", 1);
		// After the stop and the generator-breaker open, RPM is polled every 1.5 s until it reads
		// below 10.
		diesel.stopGenset();
		diesel.openGB();
		bs.send(JOURNALIST_MODE ? "Diesel stopped?" : "Check RPM=0", 0);
		double dieselRPM;
		do {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				throw new RuntimeException();
			}
			dieselRPM = diesel.getEngineRPM().value;
			System.out.println("Diesel RPM: " + dieselRPM);
			if (dieselRPM < 10)
				break;
		} while (true);

		bs.send("-------- STOPPED ---------", 2);

	}

	/**
	 * Journalist mode is on only when there is exactly one argument equal to "true" in any letter
	 * case. main builds the controller and then only stops Gaia; neither startup() nor shutdown()
	 * is called here.
	 */
	public static void main(String[] args) {

		boolean jmode = false;
		if (args.length == 1)
			if (args[0].equalsIgnoreCase("true"))
				jmode = true;
		try {
			// The gateway is initialised before the constructor creates its clients; any exception
			// is printed and main returns.
			SyslabGatewayAgent.initializeGateway(null);
			Startup stup = new Startup(jmode);
			stup.stopGaia();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void stopGaia() {
		gaiaConn.stop();
	}

	public void startGaia() {
	}

	public DEIFDieselGensetRMIClient getDiesel() {
		return diesel;
	}

	public StandardSubstationRMIClient getVmhSwitchboard() {
		return vmhSubstation;
	}

	/**
	 * Each getter builds a new Breaker from a substation client and two names. Nothing is cached,
	 * so every call in the sequences gets a fresh object.
	 */
	public Breaker getXbar_vmh_breaker() {
		return new Breaker(xbarSubstation, xbar_busbar, xbar_vmh_breaker);
	}

	public Breaker getXbar_flx_breaker() {
		return new Breaker(xbarSubstation, xbar_busbar, xbar_flx_breaker);
	}

	public Breaker getVmh_xbar_breaker() {
		return new Breaker(vmhSubstation, vmh_busbar, vmh_xbar_breaker);
	}

	public Breaker getVmh_diesel_breaker() {
		return new Breaker(vmhSubstation, vmh_busbar, vmh_diesel_breaker);
	}

	public Breaker getVmh_cee_breaker() {
		return new Breaker(vmhSubstation, vmh_busbar, vmh_cee_breaker);
	}

	public Breaker getVmh_dump_breaker() {
		return new Breaker(vmhSubstation, vmh_busbar, vmh_dump_breaker);
	}

	public StandardSubstationRMIClient getFlxSwitchboard() {
		return flxSubstation;
	}

	public Breaker getFlx_xbar_breaker() {
		return new Breaker(flxSubstation, flx_busbar, flx_xbar_breaker);
	}

	public Breaker getFlx_gaia_breaker() {
		return new Breaker(flxSubstation, flx_busbar, flx_gaia_breaker);
	}

	public Breaker getFlx_pv_breaker() {
		return new Breaker(flxSubstation, flx_busbar, flx_pv_breaker);
	}

	/**
	 * Returns eight breakers in a fixed order; the CEE breaker is not among them.
	 */
	public Breaker[] getAllBreakers() {
		return new Breaker[] { getXbar_flx_breaker(), getXbar_vmh_breaker(),
				getFlx_xbar_breaker(), getFlx_gaia_breaker(),
				getFlx_pv_breaker(), getVmh_xbar_breaker(),
				getVmh_diesel_breaker(), getVmh_dump_breaker() };
	}

	public GaiaWindTurbineRMIClient getGaia() {
		return gaia;
	}

	public PVSystemRMIClient[] getPv() {
		return pv;
	}

	public SteppedDumploadRMIClient getDump() {
		return dump;
	}
}
