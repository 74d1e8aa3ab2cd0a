/*
 * Command-line tool for a load reached over RMI. The constructor does all the work. It takes the
 * host and unit from the first two arguments and connects, exiting if that fails. It then creates
 * the broadcast logger and runs each later option in order. Commands that change power first
 * ensure the load is running.
 */
package zallaro.syslab.control.cmdline;

import java.io.PrintStream;
import java.util.MissingResourceException;

import zallaro.syslab.comm.bcast.BroadcastLogSender;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.GenericLoadRMIClient;
import zallaro.syslab.util.GenericPair;

public class DumploadApp extends CmdlineAppCommon {

	private static PrintStream out = System.out;
	/**
	 * Assigned only after the connection succeeds, and before any option that logs is run.
	 */
	private static BroadcastLogSender blog;
	private static final String LOGID = "DumploadApp";
	private static final String interfaceType = "typebased_RMI_Load";
	private static final String interfaceName = "Load";

	private String host;
	private String unit;
	private boolean connected;
	private GenericLoadRMIClient rmicli;

	public DumploadApp(String[] args) {

		GenericPair<String, String> hostArgs = getHostArgs(args, interfaceType, interfaceName);
		this.host = hostArgs.getFirst();
		this.unit = hostArgs.getSecond();

		setupConnection();
		blog = new BroadcastLogSender(LOGID,
				new String[] { "SYSLAB" });

		// Options start at index 2 because indices 0 and 1 hold the host and unit.
		for (int i = 2; i < args.length; i++) {
			if (args[i].equals("-ps")) {
				printState();
			} else if (args[i].equals("-rw")) {
				// randomWalk loops forever unless an RMI call throws, so options after -rw are not
				// reached in normal running.
				randomWalk();
			} else if (args[i].equals("-ex")) {
				switchOff();
			} else if (args[i].equals("-sp")) {
				if ((i + 1) >= args.length) {
					out.println("-sp expects one argument");
					return;
				} else
					setPower(args[++i]);
			} else
				printUsage();
		}
	}

	public static void main(String[] args) {
		new DumploadApp(args);
	}

	private void setupConnection() {
		// Fixed RMI port; only the host and unit come from the arguments.
		int port = 1099;
		RMITransportDetails rmiTrD = new RMITransportDetails(host, port,
				"typebased_RMI_Load", unit);
		rmicli = new GenericLoadRMIClient();
		try {
			// connected becomes true only if setting transport details does not throw; otherwise
			// the process exits below.
			rmicli.setTransportDetails(rmiTrD);
			connected = true;
		} catch (CommunicationException e) {
			e.printStackTrace();
			connected = false;
		}
		if (!connected) {
			System.out.println("No connection to unit. Exiting.");
			System.exit(1);
		}
	}

	private void printState() {
		try {
			out.println("Running: " + rmicli.isLoadOn());
			out.println("Fan: " + rmicli.isFanRunning());
		} catch (InternalServerException e) {
			e.printStackTrace();
		} catch (CommunicationException e) {
			e.printStackTrace();
		}
	}

	private void randomWalk() {
		blog.send(LOGID,
				"Doing random walk on load '" + unit + "'.",
				20);
		try {
			checkOnAndStart();
			double maxp = rmicli.getRatedP();
			// The walk starts at half the rated power.
			double setpt = maxp / 2.0;
			while (true) {
				rmicli.setConstantP(setpt);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// delta is uniform in [-maxp/20, maxp/20). For example, with maxp = 10 it falls in
				// [-0.5, 0.5), and the clamp below keeps setpt between 0 and 10.
				double delta = Math.random() * (maxp / 10.0) - (maxp / 20.0);
				setpt = Math.max(0.0, Math.min(maxp, setpt + delta));
			}
		} catch (InternalServerException e) {
			e.printStackTrace();
		} catch (CommunicationException e) {
			e.printStackTrace();
		}
	}

	private void setPower(String arg) {
		/* sanity check the argument */
		double target = Double.NaN;
		try {
			target = Double.valueOf(arg);
		} catch (NumberFormatException ex) {
			out.println("Error - target value '" + arg + "' is not a number.");
			System.exit(1);
		}
		try {
			double maxp = rmicli.getRatedP();
			// Valid targets run from 0 to the unit's rated power; the load is started only then.
			if ((target < 0.0) || (target > maxp)) {
				out.println("Error - target value '" + target
						+ "' must be between 0 and " + maxp + " kW.");
				System.exit(1);
			}
			// Runs only after the range check, so an out-of-range target never starts the load.
			checkOnAndStart();
			blog.send(LOGID, "Setting load '" + unit
					+ "' to " + (Math.round(target))
					+ "kW upon cmdline request.", 20);
			rmicli.setConstantP(target);
		} catch (InternalServerException e) {
			e.printStackTrace();
		} catch (CommunicationException e) {
			e.printStackTrace();
		} catch (MissingResourceException e) {
			e.printStackTrace();
		}
	}

	private void switchOff() {
		try {
			rmicli.stopLoad();
		} catch (InternalServerException e) {
			e.printStackTrace();
		} catch (CommunicationException e) {
			e.printStackTrace();
		}
	}

	private void checkOnAndStart() throws InternalServerException,
			CommunicationException {
		// If the load is already on, nothing is logged and no start is attempted.
		if (rmicli.isLoadOn().value) {
			return;
		}
		blog.send(LOGID,
				"Attempting to start load '" + unit + "'.",
				20);
		// Up to three start attempts, each followed by a 2 s wait and a check, for about 6 s
		// before giving up and exiting with status 1.
		for (int i = 0; i < 3; i++) {
			rmicli.startLoad();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (rmicli.isLoadOn().value) {
				blog.send(LOGID, "Load '" + unit
						+ "' started.", 20);
				return;
			}
		}
		blog.send(LOGID,
				"Failed to start load '" + unit + "'.",
				20);
		out.println("Error - could not start load.");
		System.exit(1);
	}

	@Override
	public void printUsage() {
		out.println("Usage: java " + DumploadApp.class.getName()
				+ " <hostname> <options..");
		out.println("");
		out.println("-ps                 Print load state");
		out.println("-sp target          Set power level [kW]");
		out.println("-rw                 Perform random walk");
		out.println("-ex                 Switch load off");
	}

}
