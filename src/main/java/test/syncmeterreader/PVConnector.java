package test.syncmeterreader;

import java.io.PrintStream;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.PVSystemRMIClient;

/**
 * The PV installation server connector class.
 */
public class PVConnector {
	private RMITransportDetails rmiTrD;
	private boolean connected;
	
	private static final String serverName = "pv715";
	
	/** The RMI client. */
	private PVSystemRMIClient client;	

	/**
	 * Connects to the device. 
	 * 
	 * @return If it connected successfully. 
	 */
	public boolean connect() {
		String server = "pvhost.example";
		String interfaceName = "typebased_RMI_PV";
		int port = 1099;

		// Reset first so a failed reconnect reports false even after an earlier success.
		connected = false;

		rmiTrD = new RMITransportDetails(server, port, interfaceName, serverName);
		// Each call builds a new client, replacing the one getClient returned before.
		client = new PVSystemRMIClient();

		try {
			client.setTransportDetails(rmiTrD);
			connected = true;
		} catch (CommunicationException ex) {
			ex.printStackTrace();
			connected = false;
		}	

		return connected;
	}

	/**
	 * Gets the client.
	 * 
	 * @return The client above.
	 */
	public PVSystemRMIClient getClient() {
		return client;
	}

	/**
     * Test it.
     * 
     * @param args command line arguments
     */
    public static void main(String[] args) {
    	PrintStream out = System.out;
    	PVConnector conn = new PVConnector();
    	boolean c = conn.connect();
    	if (c)
    		out.println("connected!");
		try {
			PVSystemRMIClient client = conn.getClient();
			// The read is attempted even when connect returned false.
			out.println(client.getACActivePower().value);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
