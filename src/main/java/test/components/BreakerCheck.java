package test.components;

import java.io.PrintStream;

import zallaro.syslab.comm.shared.AbstractTransportDetails;
import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;

/** Check breakers in the microgrid. */
public class BreakerCheck {
	/** Name and host of a switchboard. */
	private static class SwitchboardData {
		/** name of switchboard. */
		public String name;
		/** hostname. */
		public String host;
		/**
		 * Constructor.
		 * @param name
		 *            name of switchboard
		 * @param host
		 *            hostname
		 */
		public SwitchboardData(String name, String host) {
			this.name = name;
			this.host = host;
		}
	}
	/** switchboard data. */
	private SwitchboardData[] switchboards = { 
			new SwitchboardData("319-2", "node-01.example"),
			new SwitchboardData("319-3", "node-01.example"),
			new SwitchboardData("715-2", "node-09.example"),
			new SwitchboardData("117-2", "node-11.example"),
			new SwitchboardData("117-4", "node-11.example"),
			new SwitchboardData("117-5", "node-11.example"), 
	};

	/** Client RMI interface. */
	private StandardSubstationRMIClient client;
	/** transport details. */
	private AbstractTransportDetails td;
	/** out. */
	private static PrintStream out = System.out;

	/**
	 * Constructor.
	 * @param switchboardName
	 *            config name
	 */
	public BreakerCheck(String switchboardName) {
		// The lookup compares names exactly, and the first match in switchboards wins; an unknown
		// name throws before any transport is built.
		SwitchboardData data = null;
		for (SwitchboardData swd: switchboards) {
			if (swd.name.equals(switchboardName)) {
				data = swd;
				break;
			}
		}

		if (data == null) {
			throw new RuntimeException("No such switchboard: " + switchboardName);
		}
		
		// 1099 is the default RMI registry port.
		int port = 1099; // direct access to server
		td = new RMITransportDetails(data.host, 
				port, 
				"typebased_RMI_Substation",
				data.name);

		connect();
	}

	/**
	 * Constructor.
	 * @param hostName
	 *            hostname
	 * @param serverName
	 *            the name of the server
	 */
	public BreakerCheck(String hostName, String serverName) {
		// Builds transport details directly from the given host and server name, without checking
		// the switchboard table.
		int port = 1099;
		td = new RMITransportDetails(hostName, 
				port, 
				"typebased_RMI_Substation",
				serverName);

		connect();
	}

	/** List breakers. */
	public void listBreakers() {
		// A failed connect leaves client null, so each call retries the connection once and
		// returns silently if it is still down.
		if (client == null) {
			connect();
		}
		if (client == null) return;

		try {
			out.println("busbars: " + client.getNumBusbars());
			out.println("bays: " + client.getNumBays());
		} catch (CommunicationException e) {
			e.printStackTrace();
			// Clearing client makes the next call reconnect rather than reuse a broken stub.
			client = null;
		} catch (InternalServerException e) {
			e.printStackTrace();
			client = null;
		}
	}

	/**
	 * Check a breaker once and print whether it is closed.
	 * @param busbarNo
	 *            bus bar number
	 * @param bayNo
	 *            bay number
	 */
	public void check(int busbarNo, int bayNo) {
		if (client == null) {
			connect();
		}
		if (client == null) return;

		try {
			boolean closed = client
					.isBreakerClosed(busbarNo, bayNo).value;
			out.println(closed);
		} catch (CommunicationException e) {
			client = null;
		} catch (InternalServerException e) {
			client = null;
		}
	}

	/** connect to client. */
	private void connect() {
		try {
			client = new StandardSubstationRMIClient();
			client.setTransportDetails(td);
		} catch (Exception e) {
			e.printStackTrace();

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Checks or lists breakers as given on the command line.
	 * @param args
	 *            -c/-t busbar bay, -l, -s switchboard, -h host server
	 */
	public static void main(String[] args) {
		boolean doCheck = false;
		boolean doStressTest = false;
		boolean doList = false;
		int busbarNo = -1;
		int bayNo = -1;

		BreakerCheck c = null;

		// Each option consumes its arguments with ++i, so a missing value throws
		// ArrayIndexOutOfBoundsException. A later -s or -h replaces an earlier server.
		for (int i = 0; i < args.length; i++) {
			if ("-c".equals(args[i])) {
				doCheck = true;
				busbarNo = Integer.parseInt(args[++i]);
				bayNo = Integer.parseInt(args[++i]);
			} else if ("-t".equals(args[i])) {
				doStressTest = true;
				busbarNo = Integer.parseInt(args[++i]);
				bayNo = Integer.parseInt(args[++i]);
			} else if ("-l".equals(args[i])) {
				doList = true;
				doList = true;
			} else if ("-s".equals(args[i])) {
				String switchboardName = args[++i];
				c = new BreakerCheck(switchboardName);
			} else if ("-h".equals(args[i])) {
				String hostName = args[++i];
				String serverName = args[++i];

				c = new BreakerCheck(hostName, serverName);
			}
		}

		if (c == null) {
			out.println("ERROR: No server given!");
			return;
		}

		// Only one mode runs, in the priority check, stress, then list. Check polls once a second,
		// stress polls every 10 ms, and both loops run until the thread is interrupted.
		if (doCheck) {
			while (true) {
				c.check(busbarNo, bayNo);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		} else if (doStressTest) {
			while (true) {
				c.check(busbarNo, bayNo);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
		} else if (doList) {
			c.listBreakers();
		}
	}
}
