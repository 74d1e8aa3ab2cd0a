/*
 * Adapts a plain demand object to the remote ControllableDemandAPI by forwarding both calls to
 * dataSource. run exports the helper, publishes the stub under rmiName, subscribes that name to
 * the aggregator, and then checks the aggregator every 5 seconds. When a check fails, a new helper
 * with the same arguments is started on its own thread to redo the export, publication and
 * subscription, and this run returns.
 */
package zallaro.syslab.control.controllabledemand;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CDHelper implements ControllableDemandAPI, Runnable {

	private static Logger logger = LogManager.getLogger(CDHelper.class);
	
	private ControllableDemandAPIPlain dataSource;
	private String rmiName;
	private String aggregatorAddress;
	
	public CDHelper(ControllableDemandAPIPlain dataSource, String rmiName, String aggregatorAddress) {
		this.dataSource = dataSource;
		this.rmiName = rmiName;
		this.aggregatorAddress = aggregatorAddress;
	}

	public void run() {
		// Export this object and publish its stub
		try {
			// Port 0 lets the RMI runtime pick the port. A failure here or while subscribing calls
			// System.exit, which stops every component running in the same JVM.
			ControllableDemandAPI stub = (ControllableDemandAPI)UnicastRemoteObject.exportObject(this, 0);
			CDUtils.publishObjectWithRetry(rmiName, stub);
		} catch (RemoteException e1) {
			logger.error("problem publishing " + rmiName + ": " + e1.getMessage());
			System.exit(1);
		}

		// Subscribe to the aggregator
		ControllableDemandAggregatorAPI aggregator = (ControllableDemandAggregatorAPI)CDUtils.lookupObjectWithRetry(aggregatorAddress);
		try {
			aggregator.subscribeToAggregation(rmiName);
		} catch (RemoteException e1) {
			logger.error("problem subscribing to aggregator " + aggregatorAddress + ": " + e1.getMessage());
			System.exit(1);
		}
		
		// Check periodically if the aggregator is still available
		boolean isAvailable = true;
		while(isAvailable) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			} 
			
			try {
				// A remote failure is treated the same as the aggregator reporting itself
				// unavailable.
				isAvailable = aggregator.checkAvailability();
			} catch (RemoteException e) {
				isAvailable = false;
			}
			
			if (!isAvailable) {
				// Aggregator gone; searching again for an aggregator
				logger.info("Aggregator " + aggregatorAddress + " no longer available; restarting search for aggregator");
				CDHelper successor = new CDHelper(dataSource, rmiName, aggregatorAddress);
				new Thread(successor).start();				
			}	
		}	
	}

	@Override
	public ControllableDemandData getControllableDemandData(ControllableDemandDataRequest cddr) throws RemoteException {
		return dataSource.getControllableDemandData(cddr);
	}

	@Override
	public void setControllableDemandSignal(ControllableDemandSignal cds) throws RemoteException {
		dataSource.setControllableDemandSignal(cds);
	}
	
}
