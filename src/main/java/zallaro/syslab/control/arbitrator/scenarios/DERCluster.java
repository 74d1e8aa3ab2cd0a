/*
 * Starts, in one process, the RMI registry, a substation directory, one substation agent and nine
 * DER agents, DER1 to DER9. Each DER agent is given SubstationDirectory1 and a partner name from
 * BRE1 to BRE9; no BRE agent is started here.
 */
package zallaro.syslab.control.arbitrator.scenarios;

import zallaro.syslab.control.arbitrator.DERAgent;
import zallaro.syslab.control.arbitrator.SubstationAgent;
import zallaro.syslab.control.arbitrator.SubstationDirectory;
import zallaro.syslab.control.arbitrator.common.Utils;

public class DERCluster {

	public static void main(String[] args) {
		// The registry is created before any agent thread starts, so their publishing finds it.
		Utils.initRMIRegistry();
		SubstationDirectory substationDirectory = new SubstationDirectory("SubstationDirectory1");
		SubstationAgent substationAgent = new SubstationAgent("Substation1");
		new Thread(substationDirectory).start();
		new Thread(substationAgent).start();
		for(int i=1; i<=9; i++) {
			DERAgent derAgent = new DERAgent("DER" + i, "SubstationDirectory1", "BRE" + i);
			new Thread(derAgent).start();
		}
	}

}
