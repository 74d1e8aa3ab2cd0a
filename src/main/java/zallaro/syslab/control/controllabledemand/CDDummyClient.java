/*
 * Stands in for a controllable load with fixed expected, maximum and minimum consumption. run
 * starts a CDHelper thread that publishes this object under rmiName and subscribes it to the
 * aggregator, and then returns at once. From then on the aggregator's calls reach this object
 * through the helper.
 */
package zallaro.syslab.control.controllabledemand;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CDDummyClient implements ControllableDemandAPIPlain, Runnable {
	
	private static Logger logger = LogManager.getLogger(CDDummyClient.class);
	
	private String rmiName;
	private double optimalEnergyConsumption;
	private double maximumEnergyConsumption;
	private double minimumEnergyConsumption;
	private String aggregatorAddress;

	public CDDummyClient(String rmiName, double optimalEnergyConsumption, double maximumEnergyConsumption, double minimumEnergyConsumption, String aggregatorAddress) {
		this.rmiName = rmiName;
		this.optimalEnergyConsumption = optimalEnergyConsumption;
		this.maximumEnergyConsumption = maximumEnergyConsumption;
		this.minimumEnergyConsumption = minimumEnergyConsumption;
		this.aggregatorAddress = aggregatorAddress;
	}
	
	public void run() {
		CDHelper cdHelper = new CDHelper(this, rmiName, aggregatorAddress);
		new Thread(cdHelper).start();
	}
	
	/**
	 * Answers every request with the same fixed figures, echoing the request's timestamp and
	 * duration, so the reply never depends on a goal received.
	 */
	public ControllableDemandData getControllableDemandData(ControllableDemandDataRequest cddr) {
		return new ControllableDemandData(cddr.getTimestamp(), cddr.getDuration(), optimalEnergyConsumption, maximumEnergyConsumption, minimumEnergyConsumption, false, 0, optimalEnergyConsumption, 0, 1);
	}

	/**
	 * Only logs the goal; the figures reported afterwards stay unchanged.
	 */
	public void setControllableDemandSignal(ControllableDemandSignal cds) {
		logger.info(rmiName + ": New energy consumption goal of " + cds.getEnergyConsumptionGoal());
	}
	
	public static void main(String[] args) {
		if (args.length != 3) {
			System.out.println("Usage: CDDummyClient <rmi name> <aggregator rmi name> <preset>\n\twhere preset should be the letter a, b or c");
			System.exit(1);
		}

		// Presets as expected/max/min: a gives 50/50/0, b gives 0/50/0 and c gives 10/200/0; an
		// unknown letter exits before any client is created.
		double exp = 0, max = 0, min = 0;
		if (args[2].equalsIgnoreCase("a")) {
			exp = 50; max = 50; min = 0;
		} else if (args[2].equalsIgnoreCase("b")) {
			exp = 0; max = 50; min = 0;
		} else if (args[2].equalsIgnoreCase("c")) {
			exp = 10; max = 200; min = 0;
		} else {
			System.out.println("Unknown preset");
			System.exit(1);
		}
			
		CDDummyClient dummyClient = new CDDummyClient(args[0], exp, max, min, args[1]);
		new Thread(dummyClient).start();
	}
	
}
