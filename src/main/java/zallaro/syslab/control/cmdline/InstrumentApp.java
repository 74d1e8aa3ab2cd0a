/*
 * Command-line tool that reads switchboard instruments through a node's substation RMI interface.
 * The host and switchboard name come first, followed by commands. Each command opens its own
 * connection and either lists the switchboard's instruments with their indices or prints P, Q, U
 * and f for one instrument index. Each value is tagged with a quality label.
 */
package zallaro.syslab.control.cmdline;

import java.io.PrintStream;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;
import zallaro.syslab.config.CommonDeviceConfig;
import zallaro.syslab.config.device.StandardSubstationConfig;
import zallaro.syslab.config.device.substation.PanelInstrument;
import zallaro.syslab.config.device.substation.Switchboard;
import zallaro.syslab.model.CompositeMeasurement;

/**
 * Get instrument data via substation proxy on node.
 * 
 */

public class InstrumentApp {

	private static PrintStream out = System.out;

	public static void main(String[] args) {
		// Fewer than three arguments print usage and exit with status 0.
		if (args.length < 3) {
			printUsage();
			System.exit(0);
		}
		
		String hostname = args[0];
		String swbname = args[1];
		
		for (int i = 2; i < args.length; i++) {
			if (args[i].equals("-ps")) {
				// -ps without an index prints usage and takes no further action.
				if (args.length <= i + 1) {
					printUsage();
				} else {
					// A non-numeric index throws NumberFormatException out of main.
					int instrname = Integer.valueOf(args[i+1]);
					new InstrumentApp().printState(hostname, swbname, instrname);
					// Skips the index just consumed so it is not read as a command.
					i++;
				}
			} else if (args[i].equals("-cs")) {
				if (args.length <= i + 1) {
					printUsage();
				} else {
					int instrname = Integer.valueOf(args[i+1]);
					new InstrumentApp().printContinuous(hostname, swbname, instrname);		
					i++;
				}
			} else if (args[i].equals("-li")) {
					new InstrumentApp().listInstruments(hostname, swbname);		
			} else
				printUsage();
		}
	}

	private StandardSubstationRMIClient buildConnection(String hostname, String swbname) {
		String interfaceName = "typebased_RMI_Substation";
		// The switchboard name serves as the RMI unit name on fixed port 1099, and any failure
		// exits the process.
		RMITransportDetails rtd = new RMITransportDetails(hostname, 1099, interfaceName, swbname);
		StandardSubstationRMIClient cli = new StandardSubstationRMIClient();
		try {
			cli.setTransportDetails(rtd);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		return cli;
	}

	private void listInstruments(String host, String swb) {
		StandardSubstationRMIClient cli = buildConnection(host, swb);
		try {
			CommonDeviceConfig cdc = cli.getNodeConfiguration();
			// A node whose configuration is not a StandardSubstationConfig fails here and is
			// reported by the ClassCastException handler.
			StandardSubstationConfig subc = (StandardSubstationConfig)cdc;
			Switchboard[] swbobjs = subc.getSwitchboards();
			for (Switchboard swbobj: swbobjs) {
				// Only the switchboard whose name matches is listed; the printed index is what -ps
				// and -cs expect.
				if (swbobj.getSwitchboardName().equals(swb)) {
					PanelInstrument[] pis = swbobj.getInstruments();
					for (int i = 0; i < pis.length; i++){
						System.out.println("'" + pis[i].getName() + "' at index " + i);
					}
				}
			}
		} catch (ClassCastException e) {
			System.out.println("Node '" + host + "' is not a switchboard node.");
			System.exit(1);
		} catch (InternalServerException e) {
			e.printStackTrace();
			System.exit(1);
		} catch (CommunicationException e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	private void printState(String host, String swb, int instr) {
		StandardSubstationRMIClient cli = buildConnection(host, swb);
		try {
			CompositeMeasurement p = cli.getActivePower(instr);
			CompositeMeasurement q = cli.getReactivePower(instr);
			CompositeMeasurement u = cli.getInterphaseVoltage(instr);
			CompositeMeasurement f = cli.getFrequency(instr);
			out.println("P=" + p.value + " kW   [" + getQualityString(p) + "]");
			out.println("Q=" + q.value + " kVAr [" + getQualityString(q) + "]");
			out.println("U=" + u.value + " V    [" + getQualityString(u) + "]");
			out.println("f=" + f.value + " Hz   [" + getQualityString(f) + "]");
		} catch (InternalServerException e) {
			e.printStackTrace();
			System.exit(1);
		} catch (CommunicationException e) {
			e.printStackTrace();
			System.exit(1);
		}
		
	}

	/**
	 * Labels are checked in priority order, so a value that passes several tests gets the first
	 * matching label; "OK-VAL-UNKNOWN" requires validity 0 together with OK quality.
	 */
	private String getQualityString(CompositeMeasurement c) {
		if (c.isGoodProcessValue())
			return "OK";
		else if (c.isGoodValue())
			return "OK-NONPROC";
		else if (c.isOldData())
			return "OLD-DATA";
		else if ((c.validity == 0) && (c.isQualityOK()))
			return "OK-VAL-UNKNOWN";
		else 
			return "NOT OK";
	}

	private void printContinuous(String host, String swb, int instr) {
		printState(host, swb, instr);
	}

	private static void printUsage() {
		out.println("Usage: java " + InstrumentApp.class.getName()
				+ " <hostname> <switchboard-id> command(s)");
		out.println("");
		out.println("Valid commands:");
		out.println("  -li                 List instruments in this switchboard");
		out.println("  -ps <instrument id> Print instrument state");
		out.println("  -cs <instrument id> Continuously print instrument state until interrupted");
	}

}
