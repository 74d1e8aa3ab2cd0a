/*
 * Shared argument handling for command-line tools. getHostArgs expects a host, a unit and at least
 * one command, and exits with status 1 if any is missing. When only a host is given, it first asks
 * that host over XML-RPC for its units and lists them under the usage text.
 */
package zallaro.syslab.control.cmdline;

import java.util.Vector;

import zallaro.syslab.comm.proxy.DeviceProxyXMLRPCClient;
import zallaro.syslab.util.GenericPair;

public abstract class CmdlineAppCommon {

	protected abstract void printUsage();

	/**
	 * Any failure, including an unreachable host, yields null rather than an exception.
	 */
	protected Vector<String> getVDs(String host) {
		DeviceProxyXMLRPCClient client = new DeviceProxyXMLRPCClient(host);
		try {
			return client.getVDs();
		} catch (Exception e){
			return null;
		}
	}

	protected GenericPair<String, String> getHostArgs(String[] args,
			String iftype, String ifname) {
		if (args.length < 1) {
			printUsage();
			System.exit(1);
		}
		String host = args[0];
		// printVDsAndUsage exits on its own, so the exit below is reached only if that method
		// returns.
		if (args.length < 2) {
			printVDsAndUsage(host, iftype, ifname);
			System.exit(1);
		}
		String unit = args[1];
		if (args.length < 3) {
			// With a host and unit but no command, the process ends with status 1.
			checkVDsAndPrintUsage(host, unit, iftype);
			System.exit(1);
		}
		return new GenericPair<String, String>(host, unit);
	}

	private void printVDsAndUsage(String host, String iftype, String ifname) {
		Vector<String> vds = getVDs(host);
		// A null list is reported as a connection failure.
		if (vds == null){
			System.out.println("Cannot connect to host '" + host + "'.");
			printUsage();
		} else {
		printUsage();
		System.out.println("Host '" + host +"' has " + vds.size() + "' units of type '" + ifname + "':");
		for (String vd: vds)
			System.out.println("  * " + vd);
		}
		System.exit(1);
	}

	private void checkVDsAndPrintUsage(String host, String unit, String iftype) {
	}

	

}
