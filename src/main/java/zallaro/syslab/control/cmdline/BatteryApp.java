/*
 * Command-line tool that reads or drives a battery through BatteryOperations. Each run opens a
 * connection and a broadcast logger, then handles the flags in order: print state of charge, run a
 * power scan, or move to a target state of charge. A move or scan is announced on the broadcast
 * log first.
 */
package zallaro.syslab.control.cmdline;

import java.io.PrintStream;

import zallaro.syslab.comm.bcast.BroadcastLogSender;
import zallaro.syslab.control.demo.battbalance.BatteryOperations;

/**
 * Operates battery from CMDLINE.
 * 
 */

public class BatteryApp {

	private static PrintStream out = System.out;
	private BatteryOperations bop = new BatteryOperations();
	/**
	 * Static, but assigned in the constructor; main always builds an instance before any method
	 * that logs.
	 */
	private static BroadcastLogSender blog;
	private static final String LOGID="BatteryApp";

	public BatteryApp() {
		bop.setupConnection();
		blog = new BroadcastLogSender(LOGID, new String[] { "SYSLAB" });
	}

	public static void main(String[] args) {
		BatteryApp app = new BatteryApp();
		// With no arguments the loop body never runs, so only the usage text is printed.
		if (args.length == 0)
			printUsage();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-ps")) {
				app.printState();
			} else if (args[i].equals("-sc")) {
				app.powerScan();
			} else if (args[i].equals("-ms")) {
				// -ms consumes the next argument as its target; if none follows, the remaining
				// flags are not processed.
				if ((i + 1) >= args.length) {
					out.println("-ms expects one argument");
					return;
				} else
					app.moveTo(args[++i]);
			} else
				printUsage();
		}
	}

	private void printState() {
		out.println("State of charge [%]:" + bop.getSOC());
	}

	private void powerScan() {
		blog.send(LOGID, "Doing power scan on battery.", 20);
		
		bop.powerScan(-15.0, 15.0, 31, 30.0);
	}

	private void moveTo(String arg) {
		/* sanity check the argument */

		double target = Double.NaN;
		try {
			target = Double.valueOf(arg);
		} catch (NumberFormatException ex) {
			out.println("Error - target value '" + arg + "' is not a number.");
			System.exit(1);
		}
		// Both bounds are inclusive, so 0 and 100 are accepted.
		if ((target < 0.0) || (target > 100.0)) {
			out.println("Error - target value '" + target + "' must be between 0 and 100%.");
			System.exit(1);
		}
		
		// The log shows the rounded target, for example 42.6 is logged as 43%.
		blog.send(LOGID, "Moving battery to " + (Math.round(target)) + "% SOC upon cmdline request.", 20);

		bop.chargeOrDischargeToRoughSOC(target, 15.0);
	}

	private static void printUsage() {
		out.println("Usage: java " + BatteryApp.class.getName() + " options..");
		out.println("");
		out.println("-ps                 Print battery state");
		out.println("-ms target          Move to target SOC [%]");
		out.println("-sc                 Perform power scan");
	}

}
