/*
 * Exposes a BMSPollServer's latest readings over RMI. The constructor first makes sure an RMI
 * registry exists on this host, reusing it or creating one on the default port, then binds this
 * object under the name BMSCellLevel. Each remote read is forwarded to the poll server.
 */
package test.bmscellreader;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

public class BMSCellLevelRMIServer extends UnicastRemoteObject implements BMSCellLevelAccessAPI {

	private static final long serialVersionUID = 7222545700199939614L;
	
	private BMSPollServer forward;
	
	public BMSCellLevelRMIServer(BMSPollServer forward) throws RemoteException {
		this.forward = forward;
		
		// Registry init
		try {
			try {
				Registry reg = LocateRegistry.getRegistry();
				// getRegistry only builds a stub, so list() forces a round trip and a missing
				// registry surfaces here as RemoteException.
				reg.list(); // Checks if registry is bound
				System.out.println("Got existing registry:" + reg.toString());
			} catch (RemoteException e) {
				// Possibly no registry: try to create a new one
				Registry reg = LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
				System.out.println("Created new registry:" + reg.toString());
			}
			System.out.println("RMI registry ready.");
		} catch (Exception e) {
			System.out.println("Exception starting RMI registry:");
			e.printStackTrace();
		}

		// Instance bind
		try {
			// rebind replaces any earlier binding of this name; failures are only printed, so the
			// constructor still returns.
			Naming.rebind("//localhost:1099/BMSCellLevel", this);
			System.out.println("BMSCellLevelRMIServer bound in registry.");
		} catch (Exception e) {
			System.out.println("Error:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Always true, because a remote call that reaches this method already proves the link works.
	 */
	public boolean checkConnection() {
		return true;
	}

	public boolean checkConnectionRMI() throws RemoteException {
		return checkConnection();
	}

	public double[] getTemperatures() throws RemoteException {
		return forward.getTemperatures();
	}

	public double[] getVoltages(int lmu) throws RemoteException {
		return forward.getVoltages(lmu);
	}
}
