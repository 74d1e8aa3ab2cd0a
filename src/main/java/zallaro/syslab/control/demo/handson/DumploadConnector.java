/*
 * Connects to one stepped dump load over RMI and, when run as a program, prints its power step,
 * rated power, their ratio and its active power. connect uses fixed host, port, interface and unit
 * names to build a transport details object, which it sets on a fresh client.
 */
package zallaro.syslab.control.demo.handson;

import java.io.PrintStream;

import zallaro.syslab.comm.shared.CommunicationException;
import zallaro.syslab.comm.shared.InternalServerException;
import zallaro.syslab.comm.shared.RMITransportDetails;
import zallaro.syslab.comm.typebased.rmi.SteppedDumploadRMIClient;

public class DumploadConnector {
	
	private RMITransportDetails rmiTrD;
	private boolean connected;
	private SteppedDumploadRMIClient client;
	
	public boolean connect() {
		String server = "syslab-05";
		int port = 1099;
		String interfaceName = "typebased_RMI_Dumpload";
		String unit = "load1";
		rmiTrD = new RMITransportDetails(server, port, interfaceName, unit);
		
		SteppedDumploadRMIClient rmiDiC = new SteppedDumploadRMIClient();
		try {
			rmiDiC.setTransportDetails(rmiTrD);
			// Set only if setTransportDetails didn't throw; the client is stored even on failure.
			connected = true;
		} catch (CommunicationException e) {
			e.printStackTrace();
			connected = false;
		}
		
		client = rmiDiC;
		
		return connected;
	}

	public static void main(String[] args) {
		PrintStream out = System.out;
		DumploadConnector conn = new DumploadConnector();
		conn.connect();
		if( conn.connected ) out.println("connected!");
		try {
			// The first exception from any of these reads skips the rest; each one is caught and
			// printed.
			out.println("power step: " + conn.getClient().getPStep() );
			out.println("rated power: " + conn.getClient().getRatedP() );
			out.println("# steps: " + conn.getClient().getRatedP()/conn.getClient().getPStep() );
			out.println("active power: " + conn.getClient().getActivePower().value );
		
		} catch (InternalServerException e) {
			e.printStackTrace();
		} catch (CommunicationException e) {
			e.printStackTrace();
		}
	}

	public SteppedDumploadRMIClient getClient() {
		return client;
	}
}
