package zallaro.syslab.gui.wall;

import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Binds a selectlet stub in the RMI registry on localhost:1099 (creating the registry if none
 * runs) and unbinds it again.
 */
public class AbstractSelectletStubHelper {

	private static final Logger log = LogManager.getLogger(AbstractSelectletStubHelper.class);

	private static final int BIND_PORT = 1099;

	/** URI of the current binding; null while not bound. */
	private String serverURI = null;

	public AbstractSelectletStubHelper() {
	}

	/**
	 * Binds the given object under the given name, replacing an earlier binding of this helper.
	 * @param name RMI name.
	 * @param stub Exported remote object.
	 */
	public void register(String name, Remote stub) {
		// A helper holds one binding at most; the earlier one is removed first.
		if (serverURI != null) {
			unregister();
		}
		try {
			try {
				// getRegistry does not contact the registry, so list() proves that one runs.
				Registry reg = LocateRegistry.getRegistry(BIND_PORT);
				reg.list();
			} catch (Exception e) {
				// If this also fails, e.g. because the port is taken, the outer catch logs it and
				// nothing is bound.
				LocateRegistry.createRegistry(BIND_PORT);
			}
			String uri = "//localhost:" + BIND_PORT + "/" + name;
			// rebind replaces any binding of this name, including one made by another helper.
			Naming.rebind(uri, stub);
			// Set only after a successful bind, so unregister does nothing after a failed one.
			serverURI = uri;
		} catch (Exception e) {
			log.error("Cannot bind selectlet stub '" + name + "': " + e.getMessage(), e);
		}
	}

	/**
	 * Removes the binding made by {@link #register(String, Remote)}, if any.
	 */
	public void unregister() {
		if (serverURI == null) {
			return;
		}
		try {
			Naming.unbind(serverURI);
		} catch (Exception e) {
			log.error("Cannot unbind selectlet stub '" + serverURI + "': " + e.getMessage(), e);
		}
		// Cleared even when unbinding fails, so a later register does not try it again.
		serverURI = null;
	}
}
