package zallaro.syslab.control.controllabledemand;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CDAggregatorHelper implements ControllableDemandAPI, ControllableDemandAggregatorAPI, Runnable 
{
	private static Logger logger = LogManager.getLogger(CDAggregatorHelper.class);
	
	private CDAggregator associatedAggregator;
	private String rmiName;
	private String parentAggregatorAddress;
	
	public CDAggregatorHelper(CDAggregator associatedAggregator, String rmiName, String parentAggregatorAddress)
	{
		this.associatedAggregator = associatedAggregator;
		this.rmiName = rmiName;
		this.parentAggregatorAddress = parentAggregatorAddress;
	}
	
	/**
	 * Exports this helper as the remote object, because CDAggregator itself has only the plain
	 * interfaces; a failure to publish or to subscribe ends the process.
	 */
	public void run() 
	{
		try 
		{
			Remote stub = UnicastRemoteObject.exportObject(this, 0);
        
			CDUtils.publishObjectWithRetry(rmiName, stub);
		} catch (RemoteException e1)
		{
			logger.error("problem publishing " + rmiName + ": " + e1.getMessage());
			System.exit(1);
		}
		
		if (parentAggregatorAddress != null)
		{
			//look up the parent aggregator
			ControllableDemandAggregatorAPI parentAggregator = (ControllableDemandAggregatorAPI) CDUtils.lookupObjectWithRetry(parentAggregatorAddress);
			
			//subscribe to the parent aggregator
			try 
			{
				parentAggregator.subscribeToAggregation(rmiName);
			} catch (RemoteException e1)
			{
				logger.error("problem subscribing to aggregator " + parentAggregatorAddress + ": " + e1.getMessage());
				System.exit(1);
			}

			//poll the parent aggregator until it is no longer available
			boolean isAvailable = true;
			// This loop only watches the parent; incoming calls are served by RMI threads, not by
			// this one.
			while (isAvailable)
			{
				//wait to not hammer the processor all too much
				try 
				{
					Thread.sleep(5000);
				} catch (InterruptedException e) 
				{
					//we've been asked to stop what we're doing; so interrupt this
					//thread, so the interruption 'exception' is correctly passed on
					//the call stack
					Thread.currentThread().interrupt();
					
					//terminate this run() method immediately
					return;
				}

				//check whether the parent aggregator is still available
				try 
				{
					isAvailable = parentAggregator.checkAvailability();
				} catch (RemoteException e) 
				{
					//nope, it's certainly not available
					isAvailable = false;
				}				
				
				if (!isAvailable)
				{
					logger.info("Aggregator " + parentAggregatorAddress + " no longer available; restarting search for aggregator");
					// When the parent is gone a fresh helper with the same name and parent address
					// is started, which exports, publishes and subscribes again. This thread's
					// loop then ends because isAvailable is false.
					CDAggregatorHelper successor = new CDAggregatorHelper(associatedAggregator, rmiName, parentAggregatorAddress);

					new Thread(successor).start();
				}
			}
		}
	}

	/**
	 * Each remote method forwards to the synchronized methods of the aggregator, so calls from
	 * several RMI threads run one at a time.
	 */
	public ControllableDemandData getControllableDemandData(ControllableDemandDataRequest cddr) throws RemoteException 
	{
		return associatedAggregator.getControllableDemandData(cddr);
	}

	public void setControllableDemandSignal(ControllableDemandSignal cds) throws RemoteException 
	{
		associatedAggregator.setControllableDemandSignal(cds);
	}

	public boolean checkAvailability() throws RemoteException 
	{
		return associatedAggregator.checkAvailability();
	}

	public void subscribeToAggregation(String address) throws RemoteException 
	{
		associatedAggregator.subscribeToAggregation(address);
	}
}
