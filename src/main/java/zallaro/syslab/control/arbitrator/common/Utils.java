/*
 * Helpers for the RMI registry on the local host at the fixed port: one creates it, and two bind
 * or fetch remote objects, retrying with a delay that doubles from one second to a cap of thirty.
 * The retry helpers loop until they succeed or the waiting thread is interrupted, so callers block
 * for as long as the registry or name is absent.
 */
package zallaro.syslab.control.arbitrator.common;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Utils {

	private static Logger logger = LogManager.getLogger(Utils.class);

	/**
	 * Creates the registry inside this JVM; any RemoteException, such as the port being taken, is
	 * logged and ends the whole process, so it belongs once per process, before objects are
	 * published.
	 */
	public static void initRMIRegistry() {
		try {
			LocateRegistry.createRegistry(SystemConstants.RMI_REGISTRY_PORT);
		} catch (RemoteException e) {
			logger.error("Problem setting up RMI registry: " + e.getMessage());
			System.exit(1);
		}
	}

	public static Remote lookupObjectWithRetry(String name) {
		Remote stub = null;
		int currentTimeout = 1000;
		int maxTimeout = 30000;
		// Every exception, whether an unbound name or an unreachable registry, triggers a retry;
		// the waits run 1, 2, 4, 8, 16 seconds, then stay at 30.
		while(stub == null) {
			try {
				Registry registry = LocateRegistry.getRegistry(SystemConstants.RMI_REGISTRY_PORT);
				stub = registry.lookup(name);			
			} catch (Exception e) {
				logger.warn("Couldn't access " + name + " (" + e.getMessage() + "), retrying in " + (currentTimeout/1000) + " second(s)...");
				try {
					Thread.sleep(currentTimeout);
				} catch (InterruptedException e1) {
					// Restores the interrupt flag and returns null, so the caller's cast result
					// can be null.
					Thread.currentThread().interrupt();
					return null;
				}
				currentTimeout *= 2;
				if(currentTimeout>maxTimeout)
					currentTimeout = maxTimeout;
			}
		}
		logger.info("Accessed " + name + " successfully");
		return stub;
	}

	public static void publishObjectWithRetry(String name, Remote stub) {
		int currentTimeout = 1000;
		int maxTimeout = 30000;
		boolean published = false;
		while(!published) {
			try {
				Registry registry = LocateRegistry.getRegistry(SystemConstants.RMI_REGISTRY_PORT);
				// rebind replaces any existing binding of the same name instead of failing.
				registry.rebind(name, stub);
				published = true;
			} catch (Exception e) {
				logger.warn("Couldn't publish " + name + " (" + e.getMessage() + "), retrying in " + (currentTimeout/1000) + " second(s)...");
				try {
					Thread.sleep(currentTimeout);
				} catch (InterruptedException e1) {
					// Gives up without publishing; the interrupt flag is the caller's only sign of
					// this.
					Thread.currentThread().interrupt();
					return;
				}
				currentTimeout *= 2;
				if(currentTimeout>maxTimeout)
					currentTimeout = maxTimeout;
			}
		}
		logger.info("Published " + name + " successfully");
	}

}
