/*
 * Starts, in one process, the RMI registry and one of each agent: a substation directory, a
 * substation, and a DER agent and a BRE agent that name each other as partners (DER1 with BRE1).
 * Each agent runs on its own thread.
 */
package zallaro.syslab.control.arbitrator.scenarios;

import zallaro.syslab.control.arbitrator.BREAgent;
import zallaro.syslab.control.arbitrator.DERAgent;
import zallaro.syslab.control.arbitrator.SubstationAgent;
import zallaro.syslab.control.arbitrator.SubstationDirectory;
import zallaro.syslab.control.arbitrator.common.Utils;

public class SimpleScenario {

	public static void main(String[] args) {
		// Created before any agent thread starts, so their registry calls reach it.
		Utils.initRMIRegistry();
		SubstationDirectory substationDirectory = new SubstationDirectory("SubstationDirectory1");
		DERAgent derAgent = new DERAgent("DER1", "SubstationDirectory1", "BRE1");
		BREAgent breAgent = new BREAgent("BRE1", "DER1");
		SubstationAgent substationAgent = new SubstationAgent("Substation1");
		new Thread(substationDirectory).start();
		new Thread(derAgent).start();
		new Thread(breAgent).start();
		new Thread(substationAgent).start();
	}


}
