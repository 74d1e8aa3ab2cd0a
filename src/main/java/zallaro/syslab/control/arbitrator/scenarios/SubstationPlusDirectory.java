/*
 * Initializes the RMI registry, then starts a substation directory and a substation agent, each on
 * its own thread, with no DER or BRE agents in this process.
 */
package zallaro.syslab.control.arbitrator.scenarios;

import zallaro.syslab.control.arbitrator.SubstationAgent;
import zallaro.syslab.control.arbitrator.SubstationDirectory;
import zallaro.syslab.control.arbitrator.common.Utils;

public class SubstationPlusDirectory {

	public static void main(String[] args) {

		Utils.initRMIRegistry();
		
		SubstationDirectory substationDirectory = new SubstationDirectory("SubstationDirectory1");
		SubstationAgent substationAgent = new SubstationAgent("Substation1");
		
		new Thread(substationDirectory).start();
		new Thread(substationAgent).start();
		
	}
}
