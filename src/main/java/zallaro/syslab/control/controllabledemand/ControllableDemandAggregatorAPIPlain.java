package zallaro.syslab.control.controllabledemand;

/**
 * A plain interface to be implemented by aggregators. Aggregators are also 
 * ControllableDemand devices; they publish themselves to the ControllableDemand
 * RMI Registry just like any other device.
 * 
 *
 */
public interface ControllableDemandAggregatorAPIPlain {	
	/**
	 * Subscribe a client to the aggregation.
	 * 
	 * @param rmiName The name of the client, i.e. the name under which is
	 * 		  is published in the ControllableDemand RMI Registry.
	 */
	public void subscribeToAggregation(String rmiName);
	
	/**
	 * Check if the aggregator is available for aggregation to continue.
	 * 
	 * @return true iff the aggregator is available.
	 */
	public boolean checkAvailability();
}
