/*
 * Creates an RMI client for one substation and records whether setting up its transport worked.
 * connect() builds the transport from a host suffix and unit, authenticates only when a username
 * was given, and stores the client for getClient(). The small main runs this for two substations
 * in turn with a single connector.
 */
package zallaro.syslab.control.demo.handson;

import java.io.PrintStream;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.StandardSubstationRMIClient;

public class SubstationConnector {


	private RMITransportDetails rmiTrD;
	private boolean connected = false;
	private StandardSubstationRMIClient cli;
	private String username;
	private String password;

	// Constructor

	public SubstationConnector(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public boolean connect(String suffix, String unit)
			throws InternalServerException {

		String server = "syslab-" + suffix;
		int port = 1099;
		String interfaceName = "typebased_RMI_Substation";
		// The host is "syslab-" followed by the suffix, so suffix 09 gives syslab-09 on port 1099;
		// the unit selects the substation served there.
		rmiTrD = new RMITransportDetails(server, port, interfaceName, unit);

		StandardSubstationRMIClient rmiClient = new StandardSubstationRMIClient();
		try {
			rmiClient.setTransportDetails(rmiTrD);
			// A null username skips authentication entirely; the password is used only together
			// with a username.
			if(username != null) rmiClient.authenticate(username, password);
			connected = true;
		} catch (CommunicationException e) {
			e.printStackTrace();
			connected = false;
		}
		// The client is stored even when setup failed, so getClient() returns it whether or not
		// connected is true; a later connect() replaces both.
		cli = rmiClient;
		return connected;
	}

	public static void main(String[] args) throws InternalServerException {

		PrintStream out = System.out;
		SubstationConnector conn = new SubstationConnector(null, null);
		out.println("01");
		conn.connect("01", "319-2");
		if (conn.connected)
			out.println("connected!");
		try {
			String swbName = conn.getClient().getSwitchboardName();
			out.println("==== " + swbName);
		} catch (InternalServerException e) {
			e.printStackTrace();
		} catch (CommunicationException e) {
			e.printStackTrace();
		}
		out.println();
		out.println("09");
		// Reusing conn overwrites the first client, so the name read below comes from the 715-2
		// unit.
		conn.connect("09", "715-2");
		if (conn.connected)
			out.println("connected!");
		try {
			String swbName = conn.getClient().getSwitchboardName();
			out.println("==== " + swbName);
		} catch (InternalServerException e) {
			e.printStackTrace();
		} catch (CommunicationException e) {
			e.printStackTrace();
		}
	}

	public StandardSubstationRMIClient getClient() {
		return cli;
	}
}
