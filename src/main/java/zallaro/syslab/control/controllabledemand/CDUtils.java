/*
 * Creates the controllable-demand RMI registry and looks up or binds remote objects in it on the
 * local host. Lookup and publish retry any failure with a delay that starts at one second, doubles
 * each time and is capped at 30 seconds, so they wait out a registry that is not up yet. Both stop
 * early only if the sleep is interrupted, restoring the interrupt flag.
 */
package zallaro.syslab.control.controllabledemand;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A collection of static methods shared among the various classes 
 * in this package.
 * 
 * The CD RMI Name service runs at port 10002.
 */
public class CDUtils {
	private static Logger logger = LogManager.getLogger(CDUtils.class);
			
	public static void initControllableDemandRMIRegistry() {
		try {
			// If the port is already taken, createRegistry throws a RemoteException and the
			// process exits.
			LocateRegistry.createRegistry(CDConstants.CD_RMI_REGISTRY_PORT);
		} catch (RemoteException e) {
			logger.error("problem with controllable demand registry: " + e.getMessage());
			System.exit(1);
		}
	}
	
	public static Remote lookupObjectWithRetry(String name) {
		Remote stub = null;
		int currentTimeout = 1000;
		int maxTimeout = 30 * 1000;
		
		while (stub == null) {
			try {
				Registry registry = LocateRegistry.getRegistry(CDConstants.CD_RMI_REGISTRY_PORT);
				stub = registry.lookup(name);
			} catch (Exception e) {
				logger.warn("Couldn't access " + name + " (" + e.getMessage() + "), retrying in " + (currentTimeout / 1000) + " second(s)...");
				try {
					Thread.sleep(currentTimeout);
				} catch (InterruptedException e1) {
					// Restore the interrupted status
				    Thread.currentThread().interrupt();
				    // Reached only after a failed lookup, so this returns null.
				    return stub;
				}
				
				// Delays run 1, 2, 4, 8, 16 seconds, then 32 is capped to 30 for every later
				// retry.
				currentTimeout *= 2;
				if (currentTimeout > maxTimeout) {
					currentTimeout = maxTimeout;
				}
			}
		}
		
		return stub;
	}
	
	public static void publishObjectWithRetry(String name, Remote stub) {
		int currentTimeout = 1000;
		int maxTimeout = 30 * 1000;
		boolean published = false;
		
		while (!published) {
			try {
				Registry registry = LocateRegistry.getRegistry(CDConstants.CD_RMI_REGISTRY_PORT);
				// rebind replaces any existing binding, so republishing under the same name does
				// not fail.
				registry.rebind(name, stub);
				published = true;
			} catch (Exception e) {
				logger.warn("Couldn't publish " + name + " (" + e.getMessage() + "), retrying in " + (currentTimeout / 1000) + " second(s)...");
				try {
					Thread.sleep(currentTimeout);
				} catch (InterruptedException e1) {
					// Restore the interrupted status
				    Thread.currentThread().interrupt();
				    // Returns with the object unpublished and no exception raised.
				    return;
				}
				
				currentTimeout *= 2;
				if (currentTimeout > maxTimeout) {
					currentTimeout = maxTimeout;
				}
			}
		}
	}
	
	/**
	 * Initialize the CD RMI Name service.
	 * 
	 * Usage:
	 * 
	 *  mvn exec:java -Dexec.mainClass=zallaro.syslab.control.controllabledemand.CDUtils
	 */
	public static void main(String[] args) {
		CDUtils.initControllableDemandRMIRegistry();
		
		try {
			// The registry lives in this JVM, so main must keep running to keep it reachable.
			while (true) {
				Thread.sleep(60 * 1000);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
