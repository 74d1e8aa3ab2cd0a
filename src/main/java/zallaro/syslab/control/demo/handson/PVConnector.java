/*
 * Connects to three PV systems over RMI, one client per unit name in serverNames, all on the same
 * host, port and interface. connect rebuilds the transport, flag and client arrays on each call.
 * It returns the per-unit connection flags, whose indices match getClient.
 */
package zallaro.syslab.control.demo.handson;

import java.io.PrintStream;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.PVSystemRMIClient;

public class PVConnector {
	
	private RMITransportDetails[] rmiTrD;
	private boolean[] connected;
	private static final String[] serverNames = new String[]{"pv117", "pv715", "pv319"};
	private PVSystemRMIClient[] client;
	
	public boolean[] connect() {
		int num = serverNames.length;
		rmiTrD = new RMITransportDetails[num];
		connected = new boolean[num];
		client = new PVSystemRMIClient[num];
		
		String server = "syslab-10";
		String interfaceName = "typebased_RMI_PV";
		int port = 1099;
		
		for (int i = 0; i < num; i++) {
			connected[i] = false;
			rmiTrD[i] = new RMITransportDetails(server, port, interfaceName, serverNames[i]);
			client[i] = new PVSystemRMIClient();
			try {
				client[i].setTransportDetails(rmiTrD[i]);
				connected[i] = true;
			} catch (CommunicationException e) {
				e.printStackTrace();
				connected[i] = false;
			}
		}

		return connected;
	}

	public static void main(String[] args) {
		PrintStream out = System.out;
		PVConnector conn = new PVConnector();
		boolean[] c = conn.connect();
		boolean cs = true;
		for (int i = 0; i < c.length; i++) {
			// The message is printed only when every unit connected.
			cs &= c[i];
		}
		if( cs ) out.println("connected!");
		int invCount = c.length;
		try {
			// The first failing read skips the readings of all later units.
			for (int i = 0; i < invCount; i++) {
				PVSystemRMIClient client = conn.getClient(i);
				out.println("" + i + ": " + client.getACActivePower().value);
			}
		} catch (InternalServerException e) {
			e.printStackTrace();
		} catch (CommunicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The index must be 0 to 2, and connect must have run first, since the client array is null
	 * before it.
	 */
	public PVSystemRMIClient getClient(int i) {
		return client[i];
	}
}
