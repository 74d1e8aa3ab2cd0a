package test.bmscellreader;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.MissingResourceException;

/**
 * Client side that forwards reads to the bound server and turns RMI failures into
 * MissingResourceException.
 */
public class BMSCellLevelRMIClient implements BMSCellLevelAccessAPI {
	
	/** Server connection check frequency, in milliseconds. */
	private static final long CHECK_FREQUENCY = 5000;
	
	private long lastCheck = 0; // Last connection check time
	private BMSCellLevelAccessAPI server = null; // The server instance
	
	/**
	 * Creates an instance of the RMI client for cell-level BMS messaging.
	 * @param host The server host to connect to.
	 * @param port The server port to connect to.
	 * @throws MissingResourceException if something goes wrong during
	 * connection setup.
	 */
	public BMSCellLevelRMIClient(String host, int port) {
		Object o = null;
		try {
			// The URL has the form //host:port/BMSCellLevel and must match the name the server
			// binds.
			o = Naming.lookup("//" + host + ":" + port +  "/BMSCellLevel");
		} catch (Exception e) {
			throw new MissingResourceException("Could not find server: " + e.getMessage(),
					"BMSCellLevelRMIClient","");
		}
		
		// Check server correctness
		if (!(o instanceof BMSCellLevelAccessAPI)) {
			throw new ClassCastException("Server instance is of wrong type.");
		}
		
		server = (BMSCellLevelAccessAPI)o;
		try {
			// A server that answers but reports false is rejected at once, so a built client has
			// passed one check.
			if (!server.checkConnectionRMI()) {
				throw new MissingResourceException("Could not establish connection to server.",
					"BMSCellLevelRMIClient","");
			}
		} catch (RemoteException e) {
			throw new MissingResourceException("Could not establish connection to server.",
				"BMSCellLevelRMIClient","");
		}
	}
	
	/**
	 * Checks the server connection. Raises an exception if the server is no longer
	 * available.
	 * @throws MissingResourceException if the server may no longer be available.
	 */
	private void checkServer() {
		// All failures here surface as the unchecked MissingResourceException, which callers must
		// catch themselves.
		if (server == null) {
			throw new MissingResourceException("Server not set", "BMSCellLevelRMIClient", "");
		}
		long t = System.currentTimeMillis();
		// The remote check runs at most once per CHECK_FREQUENCY; lastCheck starts at 0, so the
		// first call always checks.
		if (t-lastCheck > CHECK_FREQUENCY) {
			try {
				if (!server.checkConnectionRMI()) {
					throw new MissingResourceException("Lost connection to server.",
						"BMSCellLevelRMIClient","");
				}
				// The time is recorded only after a successful check, so a failing server is
				// checked again on every call.
				lastCheck = t;
			} catch (RemoteException e) {
				throw new MissingResourceException("Could not establish connection to server.",
					"BMSCellLevelRMIClient","");
			}
		}
	}

	/* (non-Javadoc)
	 * @see test.bmscellreader.BMSCellLevelAccessAPI#checkConnectionRMI()
	 */
	public boolean checkConnectionRMI() throws RemoteException {
		// This client does not report its own link state; checkServer() queries the server
		// directly.
		return false;
	}

	/* (non-Javadoc)
	 * @see test.bmscellreader.BMSCellLevelAccessAPI#getTemperatures()
	 */
	public double[] getTemperatures() throws RemoteException {
		checkServer();
		try {
			return server.getTemperatures();
		} catch (RemoteException e) {
			throw new MissingResourceException("RemoteException during transfer:" + e.getMessage(),
					"BMICellLevelRMIClient", "");
		}
	}

	/* (non-Javadoc)
	 * @see test.bmscellreader.BMSCellLevelAccessAPI#getVoltages(int)
	 */
	public double[] getVoltages(int lmu) throws RemoteException {
		checkServer();
		try {
			// lmu is passed through unchanged; BMSPollServer reads it as 1-based.
			return server.getVoltages(lmu);
		} catch (RemoteException e) {
			throw new MissingResourceException("RemoteException during transfer:" + e.getMessage(),
					"BMICellLevelRMIClient", "");
		}
	}
	

}
