/*
 * Starts one of four demo setups in a single JVM, chosen by the first argument. Each component
 * runs on its own thread, and the main thread then calls CDWebControlPoint.serve for the top
 * aggregator. Each client's aggregator name must match the name given to an aggregator, or its
 * CDHelper will not find it.
 */
package zallaro.syslab.control.controllabledemand;

import java.io.IOException;

public class CDMainModule {

	public static void main(String[] args) throws IOException {

		if (args.length == 1 && args[0].equalsIgnoreCase("-testbed")) {
			// Testbed with three dummy clients and one aggregator
			CDDummyClient dummy1 = new CDDummyClient("dummy1", 40, 40, 0, "aggregator");
			CDDummyClient dummy2 = new CDDummyClient("dummy2", 50, 100, 20, "aggregator");
			CDDummyClient dummy3 = new CDDummyClient("dummy3", 25, 200, 25, "aggregator");
			CDAggregator aggregator = new CDAggregator("aggregator", null, true);
			// The telnet and web control points are given the aggregator's name, so both act on
			// it.
			CDTelnetControlPoint control = new CDTelnetControlPoint("aggregator");
			new Thread(dummy1).start();
			new Thread(dummy2).start();
			new Thread(dummy3).start();
			new Thread(aggregator).start();
			new Thread(control).start();
			CDWebControlPoint.serve("aggregator");
		} else if (args.length == 1 && args[0].equalsIgnoreCase("-testbed2")) {
			// Two levels of aggregator
			CDDummyClient dummy1 = new CDDummyClient("dummy1", 40, 40, 0, "aggregator1");
			CDDummyClient dummy2 = new CDDummyClient("dummy2", 50, 100, 20, "aggregator2");
			CDDummyClient dummy3 = new CDDummyClient("dummy3", 25, 200, 25, "aggregator2");
			CDAggregator aggregator1 = new CDAggregator("aggregator1", null, true);
			// aggregator2 gets "aggregator1" as its second argument, and dummy1 is the only client
			// that names aggregator1 directly.
			CDAggregator aggregator2 = new CDAggregator("aggregator2", "aggregator1", false);
			CDTelnetControlPoint control = new CDTelnetControlPoint("aggregator1");
			new Thread(dummy1).start();
			new Thread(dummy2).start();
			new Thread(dummy3).start();
			new Thread(aggregator1).start();
			new Thread(aggregator2).start();
			new Thread(control).start();
			CDWebControlPoint.serve("aggregator1");
		} else if (args.length == 1 && args[0].equalsIgnoreCase("-testbed3")) {
			// Aggregator and control points only
			CDAggregator aggregator = new CDAggregator("aggregator", null, true);
			CDTelnetControlPoint control = new CDTelnetControlPoint("aggregator");
			new Thread(aggregator).start();
			new Thread(control).start();
			CDWebControlPoint.serve("aggregator");
		} 
		
		else {
			// Default is monitoring the energy consumption of Flexhouse
			CDEnergyConsumptionMonitor monitor = new CDEnergyConsumptionMonitor("CDMonitor1", "CDAggregator1");
			CDAggregator aggregator1 = new CDAggregator("CDAggregator1", null, true);
			CDTelnetControlPoint control = new CDTelnetControlPoint("CDAggregator1");
			new Thread(monitor).start();
			new Thread(aggregator1).start();
			new Thread(control).start();
			CDWebControlPoint.serve("CDAggregator1");
		}
	
	}

}
