package zallaro.syslab.control.controllabledemand;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface to be implemented by aggregators. Aggregators are also 
 * ControllableDemand devices; they publish themselves to the ControllableDemand
 * RMI Registry just like any other device.
 * 
 *
 */
public interface ControllableDemandAggregatorAPI extends Remote {	
	/**
	 * Subscribe a client to the aggregation.
	 * 
	 * @param rmiName The name of the client, i.e. the name under which is
	 * 		  is published in the ControllableDemand RMI Registry.
	 * @throws RemoteException on communication likeliness.
	 */
	public void subscribeToAggregation(String rmiName) throws RemoteException;
	
	/**
	 * Check if the aggregator is available for aggregation to continue.
	 * 
	 * @return true iff the aggregator is available.
	 * @throws RemoteException on communication likeliness.
	 */
	public boolean checkAvailability() throws RemoteException;
}
