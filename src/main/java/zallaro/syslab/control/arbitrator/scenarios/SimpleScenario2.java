/*
 * Launches a test setup in one process. It sets up the RMI registry, builds one substation
 * directory, two DER agents and two BRE agents, and one substation agent, then starts each one on
 * its own thread. Each DER agent names the directory and its BRE partner by string ID, and each
 * BRE agent names its DER back.
 */
package zallaro.syslab.control.arbitrator.scenarios;

import zallaro.syslab.control.arbitrator.BREAgent;
import zallaro.syslab.control.arbitrator.DERAgent;
import zallaro.syslab.control.arbitrator.SubstationAgent;
import zallaro.syslab.control.arbitrator.SubstationDirectory;
import zallaro.syslab.control.arbitrator.common.Utils;

public class SimpleScenario2 {

	public static void main(String[] args) {

		// Called before any agent is constructed, so the registry exists by the time the agents
		// are built.
		Utils.initRMIRegistry();
		
		SubstationDirectory substationDirectory = new SubstationDirectory("SubstationDirectory1");
		
		DERAgent der1 = new DERAgent("DER1", "SubstationDirectory1", "BRE1");
		DERAgent der2 = new DERAgent("DER2", "SubstationDirectory1", "BRE2");
		BREAgent bre1 = new BREAgent("BRE1", "DER1");
		BREAgent bre2 = new BREAgent("BRE2", "DER2");

		SubstationAgent substationAgent = new SubstationAgent("Substation1");
		
		// The threads inherit non-daemon status from the main thread, so the JVM keeps running
		// after main returns.
		new Thread(substationDirectory).start();
		new Thread(der1).start();
		new Thread(bre1).start();
		new Thread(der2).start();
		new Thread(bre2).start();
		new Thread(substationAgent).start();
		
	}
}
